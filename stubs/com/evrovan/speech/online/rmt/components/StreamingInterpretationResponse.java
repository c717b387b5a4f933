// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): a response of the stream; code is the error status's, 0 without one.
package com.evrovan.speech.online.rmt.components;

public final class StreamingInterpretationResponse {
    public final int code;
    public final Text2SpeechResult text2SpeechResult;
    public final InterimRecognitionTranslationResult interimRecognitionTranslationResult;

    StreamingInterpretationResponse(com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationResponse proto) {
        code = proto.getError().getCode();
        text2SpeechResult = proto.hasText2SpeechResults() ? new Text2SpeechResult(proto.getText2SpeechResults()) : null;
        interimRecognitionTranslationResult = proto.hasInterimRecognitionTranslationResults()
                ? new InterimRecognitionTranslationResult(proto.getInterimRecognitionTranslationResults()) : null;
    }
}
