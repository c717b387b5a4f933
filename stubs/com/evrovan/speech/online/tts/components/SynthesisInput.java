// Stand-in for the speech SDK's synthesis input (its online.tts.components module is not in the repo).
package com.evrovan.speech.online.tts.components;

public final class SynthesisInput {
    final com.evrovan.speech.tts.v1.SynthesisInput.Builder proto = com.evrovan.speech.tts.v1.SynthesisInput.newBuilder();

    public static SynthesisInput newBuilder() {
        return new SynthesisInput();
    }

    public SynthesisInput setText(String value) {
        proto.setText(value);
        return this;
    }

    public SynthesisInput build() {
        return this;
    }
}
