// Stand-in for the speech SDK's synthesis audio config (its online.tts.components module is not in the repo).
package com.evrovan.speech.online.tts.components;

public final class AudioConfig {
    public enum AudioEncoding { LINEAR16 }

    final com.evrovan.speech.tts.v1.AudioConfig.Builder proto = com.evrovan.speech.tts.v1.AudioConfig.newBuilder();

    public static AudioConfig newBuilder() {
        return new AudioConfig();
    }

    public AudioConfig setAudioEncoding(AudioEncoding value) {
        proto.setAudioEncoding(com.evrovan.speech.tts.v1.AudioConfig.AudioEncoding.valueOf(value.name()));
        return this;
    }

    public AudioConfig setPitch(double value) {
        proto.setPitch(value);
        return this;
    }

    public AudioConfig setSpeakingRate(double value) {
        proto.setSpeakingRate(value);
        return this;
    }

    public AudioConfig setVolume(double value) {
        proto.setVolume(value);
        return this;
    }

    public AudioConfig build() {
        return this;
    }
}
