// Stand-in for the speech SDK's synthesis request (its online.tts.components module is not in the repo).
package com.evrovan.speech.online.tts.components;

public final class SynthesizeRequest {
    final com.evrovan.speech.tts.v1.SynthesizeRequest.Builder proto = com.evrovan.speech.tts.v1.SynthesizeRequest.newBuilder();

    public static SynthesizeRequest newBuilder() {
        return new SynthesizeRequest();
    }

    public SynthesizeRequest setConfig(SynthesizeConfig value) {
        proto.setConfig(value.proto);
        return this;
    }

    public SynthesizeRequest setInput(SynthesisInput value) {
        proto.setInput(value.proto);
        return this;
    }

    public SynthesizeRequest build() {
        return this;
    }
}
