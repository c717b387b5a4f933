// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): the session config.
package com.evrovan.speech.online.rmt.components;

public final class StreamingInterpretationConfig {
    final com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationConfig.Builder proto = com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationConfig.newBuilder();

    public static StreamingInterpretationConfig newBuilder() {
        return new StreamingInterpretationConfig();
    }

    public StreamingInterpretationConfig setAsrConfig(StreamingRecognitionConfig value) {
        proto.setAsrConfig(value.proto);
        return this;
    }

    public StreamingInterpretationConfig setMtConfig(TranslateConfig value) {
        proto.setMtConfig(value.proto);
        return this;
    }

    public StreamingInterpretationConfig setTtsConfig(SynthesizeConfig value) {
        proto.setTtsConfig(value.proto);
        return this;
    }

    public StreamingInterpretationConfig build() {
        return this;
    }
}
