/*
 * Read side of a streaming request: its audio bytes and its streaming config.
 */
package com.evrovan.speech.asr.components;

interface IStreamingRecognizeRequestAttributes {

  byte[] getAudioContent();
  StreamingRecognitionConfig getStreamingConfig();
}
