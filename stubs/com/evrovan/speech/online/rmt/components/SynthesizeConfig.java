// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): the synthesis config.
package com.evrovan.speech.online.rmt.components;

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
