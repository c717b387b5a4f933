/*
 * Read accessors shared by StreamingSynthesisRequest and its builder; a request holds either a
 * streaming config or audio bytes, and getStreamingRequestCase reports which one is set.
 */
package com.evrovan.speech.vctts.v1;

public interface StreamingSynthesisRequestOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  boolean hasStreamingConfig();

  StreamingSynthesisConfig getStreamingConfig();

  StreamingSynthesisConfigOrBuilder getStreamingConfigOrBuilder();

  boolean hasAudio();

  com.google.protobuf.ByteString getAudio();

  StreamingSynthesisRequest.StreamingRequestCase getStreamingRequestCase();
}
