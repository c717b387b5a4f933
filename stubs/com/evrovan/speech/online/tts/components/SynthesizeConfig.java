// Stand-in for the speech SDK's synthesis config (its online.tts.components module is not in the repo).
package com.evrovan.speech.online.tts.components;

public final class SynthesizeConfig {
    final com.evrovan.speech.tts.v1.SynthesizeConfig.Builder proto = com.evrovan.speech.tts.v1.SynthesizeConfig.newBuilder();

    public static SynthesizeConfig newBuilder() {
        return new SynthesizeConfig();
    }

    public SynthesizeConfig setAudioConfig(AudioConfig value) {
        proto.setAudioConfig(value.proto);
        return this;
    }

    public SynthesizeConfig setVoiceConfig(VoiceConfig value) {
        proto.setVoiceConfig(value.proto);
        return this;
    }

    public SynthesizeConfig build() {
        return this;
    }
}
