// Stand-in for the speech SDK's native recorder types.
package com.evrovan.speech.internal.recorder;

public enum RecorderType {
    ASR, MUSIC_48K_DOWN_SAMPLE, MUSIC_96K, ASR_WITH_CLOCK, MUSIC_48K_WITH_CLOCK
}
