// Stand-in for the speech SDK's native multi-mic recorder: the recorder hardware is absent here, so init reports failure.
package com.evrovan.speech.internal.recorder;

public class Recorder {
    /** Error code of every call: no recorder hardware on this machine. */
    public static final int NO_DEVICE = -1;
    private final RecorderType type;

    Recorder(RecorderType type) {
        this.type = type;
    }

    public int init() {
        return NO_DEVICE;
    }

    public int start() {
        return NO_DEVICE;
    }

    public int read(AudioResult result) {
        return NO_DEVICE;
    }

    public void stop() {
    }

    public void release() {
    }
}
