// Stand-in for the speech SDK's native recorder read result.
package com.evrovan.speech.internal.recorder;

public class AudioResult {
    public byte[] data = new byte[0];
    public int channels;
    public int channelSize;
    public MicEvent micEvent = MicEvent.NONE;

    public void reset() {
        data = new byte[0];
        channels = 0;
        channelSize = 0;
        micEvent = MicEvent.NONE;
    }
}
