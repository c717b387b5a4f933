// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): the translation config.
package com.evrovan.speech.online.rmt.components;

public final class TranslateConfig {
    final com.evrovan.speech.mt.v1.TranslateConfig.Builder proto = com.evrovan.speech.mt.v1.TranslateConfig.newBuilder();

    public static TranslateConfig newBuilder() {
        return new TranslateConfig();
    }

    public TranslateConfig setSourceLanguageCode(String value) {
        proto.setSourceLanguageCode(value);
        return this;
    }

    public TranslateConfig setTargetLanguageCode(String value) {
        proto.setTargetLanguageCode(value);
        return this;
    }

    public TranslateConfig build() {
        return this;
    }
}
