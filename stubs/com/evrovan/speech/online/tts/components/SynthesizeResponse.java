// Stand-in for the speech SDK's synthesis response (its online.tts.components module is not in the repo): a chunk of audio.
package com.evrovan.speech.online.tts.components;

public final class SynthesizeResponse {
    private final byte[] mAudioContent;

    public SynthesizeResponse(byte[] audioContent) {
        mAudioContent = audioContent;
    }

    public byte[] getAudioContent() {
        return mAudioContent;
    }
}
