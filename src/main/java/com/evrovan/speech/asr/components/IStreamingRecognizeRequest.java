/*
 * Setters for a streaming request's audio bytes and streaming config, each returning type T.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;

interface IStreamingRecognizeRequest<T> {

  T setAudioContent(@NonNull  byte[] value);
  T setStreamingConfig(@NonNull  StreamingRecognitionConfig value);
}
