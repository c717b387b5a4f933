/*
 * Setters GRPCToSpeechRecognitionAlternativeImpl fills from a gRPC alternative: confidence,
 * transcript and converted words.
 */
package com.evrovan.speech.asr.components;

interface IGRPCToSpeechRecognitionAlternative {

    void setConfidence(float value);

    void setTranscript(String value);

    void addAllWords(Iterable<? extends com.evrovan.speech.asr.v1.WordInfo> values);
}
