/*
 * Setters for an alternative's confidence, transcript and words, each returning T.
 */
package com.evrovan.speech.asr.components;

interface ISpeechRecognitionAlternative<T> {

    T setConfidence(float value);

    T setTranscript(String value);

    T addAllWords(Iterable<? extends WordInfo> values);
}
