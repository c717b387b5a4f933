/*
 * Read side of a streaming result: its alternatives, final flag and stability.
 */
package com.evrovan.speech.asr.components;

import java.util.List;

interface IStreamingRecognitionResultAttributes {

  List<SpeechRecognitionAlternative> getAlternativesList();
  boolean getIsFinal();
  float getStability();
}
