// Stand-in for the speech SDK's text translation response (its mt.components module is not in the repo).
package com.evrovan.speech.mt.components;

public final class TranslateTextResponse {
    private final com.evrovan.speech.mt.v1.TranslateTextResponse proto;

    public TranslateTextResponse(com.evrovan.speech.mt.v1.TranslateTextResponse proto) {
        this.proto = proto;
    }

    public String getSourceText() {
        return proto.getSourceText();
    }

    public String getTranslatedText() {
        return proto.getTranslatedText();
    }
}
