// Stand-in for the speech SDK's native recorder builder.
package com.evrovan.speech.internal.recorder;

public class RecorderBuilder {
    private RecorderType type = RecorderType.ASR;

    public RecorderBuilder setRecorderType(RecorderType type) {
        this.type = type;
        return this;
    }

    public RecorderBuilder setReadTimeoutSecond(int seconds) {
        return this;
    }

    public Recorder build() {
        return new Recorder(type);
    }
}
