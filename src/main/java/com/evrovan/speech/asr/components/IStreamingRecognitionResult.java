/*
 * Setters for a streaming result's alternatives, final flag and stability, each returning type T.
 */
package com.evrovan.speech.asr.components;

interface IStreamingRecognitionResult<T> {

  T addAllAlternatives(Iterable<? extends SpeechRecognitionAlternative> values);
  T setIsFinal(boolean value);
  T setStability(float value);
}
