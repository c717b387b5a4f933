// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): the synthesis voice config.
package com.evrovan.speech.online.rmt.components;

public final class VoiceConfig {
    final com.evrovan.speech.tts.v1.VoiceConfig.Builder proto = com.evrovan.speech.tts.v1.VoiceConfig.newBuilder();

    public static VoiceConfig newBuilder() {
        return new VoiceConfig();
    }

    public VoiceConfig setLanguageCode(String value) {
        proto.setLanguageCode(value);
        return this;
    }

    public VoiceConfig setSpeaker(String value) {
        proto.setSpeaker(value);
        return this;
    }

    public VoiceConfig build() {
        return this;
    }
}
