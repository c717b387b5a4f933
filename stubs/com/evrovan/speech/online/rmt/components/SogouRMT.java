// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): one interpretation stream over rmtGrpc, on the channel that the SDK's GRPCRecognizer builds.
package com.evrovan.speech.online.rmt.components;

import com.evrovan.speech.asr.components.GRPCRecognizer;
import com.evrovan.speech.rmt.v1alpha1.rmtGrpc;

import io.grpc.ManagedChannel;

public final class SogouRMT {
    private final GRPCRecognizer.Builder mChannel = GRPCRecognizer.newBuilder();
    private io.grpc.stub.StreamObserver<com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationRequest> mRequests;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void init(StreamObserver<StreamingInterpretationResponse> observer) {
        ManagedChannel channel = (ManagedChannel) mChannel.build().generateConnector().getChannel();
        mRequests = rmtGrpc.newStub(channel).streamingInterpretation(new io.grpc.stub.StreamObserver<com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationResponse>() {
            @Override
            public void onNext(com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationResponse value) {
                observer.onNext(new StreamingInterpretationResponse(value));
            }

            @Override
            public void onError(Throwable t) {
                channel.shutdown();
                observer.onError(t);
            }

            @Override
            public void onCompleted() {
                channel.shutdown();
                observer.onCompleted();
            }
        });
    }

    public void onNext(StreamingInterpretationRequest request) {
        mRequests.onNext(request.proto);
    }

    public void onCompleted() {
        mRequests.onCompleted();
    }

    public static final class Builder {
        private final SogouRMT mRmt = new SogouRMT();

        public Builder setAppId(String value) {
            mRmt.mChannel.setAppid(value);
            return this;
        }

        public Builder setToken(String value) {
            mRmt.mChannel.setToken(value);
            return this;
        }

        public Builder setUuid(String value) {
            mRmt.mChannel.setUuid(value);
            return this;
        }

        public Builder addMetadata(String key, String value) {
            mRmt.mChannel.addMetadata(key, value);
            return this;
        }

        public Builder setUrl(String value) {
            mRmt.mChannel.setUrl(value);
            return this;
        }

        public SogouRMT build() {
            return mRmt;
        }
    }
}
