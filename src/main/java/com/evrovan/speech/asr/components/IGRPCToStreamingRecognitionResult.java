/*
 * Setters GRPCToStreamingRecognitionResultImpl fills from a gRPC streaming result: converted
 * alternatives, the final flag and stability.
 */
package com.evrovan.speech.asr.components;

interface IGRPCToStreamingRecognitionResult {
    void addAllAlternatives(Iterable<? extends com.evrovan.speech.asr.v1.SpeechRecognitionAlternative> values);

    void setIsFinal(boolean value);

    void setStability(float value);
}
