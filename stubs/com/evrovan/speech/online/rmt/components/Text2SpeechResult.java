// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): synthesized audio of a translation.
package com.evrovan.speech.online.rmt.components;

import com.evrovan.speech.online.tts.components.SynthesizeResponse;

public final class Text2SpeechResult {
    public final boolean is_intermediate;
    public final SynthesizeResponse result;

    Text2SpeechResult(com.evrovan.speech.rmt.v1alpha1.Text2SpeechResult proto) {
        is_intermediate = proto.getIsIntermediate();
        result = new SynthesizeResponse(proto.getResult().getAudioContent().toByteArray());
    }
}
