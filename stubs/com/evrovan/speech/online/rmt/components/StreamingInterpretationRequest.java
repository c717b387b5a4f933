// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): a request of the stream, its config or a piece of audio.
package com.evrovan.speech.online.rmt.components;

import com.google.protobuf.ByteString;

public final class StreamingInterpretationRequest {
    final com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationRequest proto;

    private StreamingInterpretationRequest(com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationRequest proto) {
        this.proto = proto;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationRequest.Builder proto = com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationRequest.newBuilder();

        public Builder setAudioContent(byte[] value) {
            proto.setAudioContent(ByteString.copyFrom(value));
            return this;
        }

        public Builder setStreamingInterpretationConfig(StreamingInterpretationConfig value) {
            proto.setStreamingConfig(value.proto);
            return this;
        }

        public StreamingInterpretationRequest build() {
            return new StreamingInterpretationRequest(proto.build());
        }
    }
}
