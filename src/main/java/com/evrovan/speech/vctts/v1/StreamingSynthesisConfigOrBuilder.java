/*
 * Read accessors shared by StreamingSynthesisConfig and its builder: identifier, language, speaker
 * and model as strings plus their raw bytes, pitch and volume floats, and the request and response
 * audio encodings.
 */
package com.evrovan.speech.vctts.v1;

public interface StreamingSynthesisConfigOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  java.lang.String getId();

  com.google.protobuf.ByteString
      getIdBytes();

  java.lang.String getLanguageCode();

  com.google.protobuf.ByteString
      getLanguageCodeBytes();

  java.lang.String getSpeaker();

  com.google.protobuf.ByteString
      getSpeakerBytes();

  java.lang.String getModel();

  com.google.protobuf.ByteString
      getModelBytes();

  float getPitch();

  float getVolume();

  /**
   * Raw wire number of the encoding, readable even when getRequestEncoding cannot map it to a
   * known constant.
   */
  int getRequestEncodingValue();

  StreamingSynthesisConfig.AudioEncoding getRequestEncoding();

  int getResponseEncodingValue();

  StreamingSynthesisConfig.AudioEncoding getResponseEncoding();
}
