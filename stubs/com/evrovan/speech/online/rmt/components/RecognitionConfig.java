// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): the recognition config.
package com.evrovan.speech.online.rmt.components;

public final class RecognitionConfig {
    public enum AudioEncoding { OGG_OPUS }

    final com.evrovan.speech.asr.v1.RecognitionConfig.Builder proto = com.evrovan.speech.asr.v1.RecognitionConfig.newBuilder();

    public static RecognitionConfig newBuilder() {
        return new RecognitionConfig();
    }

    public RecognitionConfig setEncoding(AudioEncoding value) {
        proto.setEncoding(com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding.valueOf(value.name()));
        return this;
    }

    public RecognitionConfig setLanguageCode(String value) {
        proto.setLanguageCode(value);
        return this;
    }

    public RecognitionConfig setMaxAlternatives(int value) {
        proto.setMaxAlternatives(value);
        return this;
    }

    public RecognitionConfig setSampleRateHertz(int value) {
        proto.setSampleRateHertz(value);
        return this;
    }

    public RecognitionConfig setEnableWordTimeOffsets(boolean value) {
        proto.setEnableWordTimeOffsets(value);
        return this;
    }

    public RecognitionConfig build() {
        return this;
    }
}
