/*
 * Setters for a streaming response's extra info, results, error status and speech event type; each
 * returns type T, so an implementation can chain or return Void.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.Any;
import com.evrovan.speech.android.core.components.Status;

import java.util.List;

interface IStreamingRecognizeResponse<T> {

  T addAllExtraInfo(List<Any> value);
  T addAllResults(List<StreamingRecognitionResult> value);
  T setError(Status value);
  T setSpeechEventType(StreamingRecognizeResponse.SpeechEventType value);
}
