// Stand-in for the speech SDK's translation config (its mt.components module is not in the repo): the languages of a request.
package com.evrovan.speech.mt.components;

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
}
