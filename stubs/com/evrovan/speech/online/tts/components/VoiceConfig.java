// Stand-in for the speech SDK's synthesis voice config (its online.tts.components module is not in the repo).
package com.evrovan.speech.online.tts.components;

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
