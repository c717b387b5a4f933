/*
 * Read side of a streaming response: its error status, extra info list, results list and speech
 * event type.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.Any;
import com.evrovan.speech.android.core.components.Status;

import java.util.List;

interface IStreamingRecognizeResponseAttributes {

  Status getError();
  List<Any> getExtraInfoList();
  List<StreamingRecognitionResult> getResultsList();
  StreamingRecognizeResponse.SpeechEventType getSpeechEventType();
}
