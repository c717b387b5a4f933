// Stand-in for the speech SDK's text translation request (its mt.components module is not in the repo).
package com.evrovan.speech.mt.components;

public final class TranslateTextRequest {
    final com.evrovan.speech.mt.v1.TranslateTextRequest.Builder proto = com.evrovan.speech.mt.v1.TranslateTextRequest.newBuilder();

    public static TranslateTextRequest newBuilder() {
        return new TranslateTextRequest();
    }

    public TranslateTextRequest setConfig(TranslateConfig config) {
        proto.setConfig(config.proto);
        return this;
    }

    public TranslateTextRequest setText(String text) {
        proto.setText(text);
        return this;
    }

    public TranslateTextRequest build() {
        return this;
    }
}
