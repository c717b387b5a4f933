// Stand-in for the speech SDK's native recorder mic events.
package com.evrovan.speech.internal.recorder;

public enum MicEvent {
    NONE, JIEFU
}
