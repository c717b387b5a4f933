// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): the streaming recognition config.
package com.evrovan.speech.online.rmt.components;

public final class StreamingRecognitionConfig {
    final com.evrovan.speech.asr.v1.StreamingRecognitionConfig.Builder proto = com.evrovan.speech.asr.v1.StreamingRecognitionConfig.newBuilder();

    public static StreamingRecognitionConfig newBuilder() {
        return new StreamingRecognitionConfig();
    }

    public StreamingRecognitionConfig setMergeUtterance(boolean value) {
        proto.setMergeUtterance(value);
        return this;
    }

    public StreamingRecognitionConfig setSingleUtterance(boolean value) {
        proto.setSingleUtterance(value);
        return this;
    }

    public StreamingRecognitionConfig setInterimResults(boolean value) {
        proto.setInterimResults(value);
        return this;
    }

    public StreamingRecognitionConfig setEnableInterimResultsPunctuation(boolean value) {
        proto.setEnableInterimResultsPunctuation(value);
        return this;
    }

    public StreamingRecognitionConfig setRecognitionConfig(RecognitionConfig value) {
        proto.setConfig(value.proto);
        return this;
    }

    public StreamingRecognitionConfig build() {
        return this;
    }
}
