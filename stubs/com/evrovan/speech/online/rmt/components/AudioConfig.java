// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): the synthesis audio config.
package com.evrovan.speech.online.rmt.components;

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

    public AudioConfig build() {
        return this;
    }
}
