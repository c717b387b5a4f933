// Stand-in for the speech SDK's synthesis client (its online.tts.components module is not in the repo):
// StreamingSynthesize over ttsGrpc, on the channel that the SDK's GRPCRecognizer builds.
package com.evrovan.speech.online.tts.components;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.asr.components.GRPCRecognizer;
import com.evrovan.speech.tts.v1.ttsGrpc;

import io.grpc.ManagedChannel;

public final class GRPCSynthesizer {
    private final GRPCRecognizer.Builder mChannel = GRPCRecognizer.newBuilder();
    private ManagedChannel mConnection;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void streamingSynthesize(SynthesizeRequest request, StreamObserver<SynthesizeResponse> observer) {
        mConnection = (ManagedChannel) mChannel.build().generateConnector().getChannel();
        ttsGrpc.newStub(mConnection).streamingSynthesize(request.proto.build(), new io.grpc.stub.StreamObserver<com.evrovan.speech.tts.v1.SynthesizeResponse>() {
            @Override
            public void onNext(com.evrovan.speech.tts.v1.SynthesizeResponse value) {
                observer.onNext(new SynthesizeResponse(value.getAudioContent().toByteArray()));
            }

            @Override
            public void onError(Throwable t) {
                observer.onError(t);
            }

            @Override
            public void onCompleted() {
                observer.onCompleted();
            }
        });
    }

    public void closeConnection() {
        if (mConnection != null) {
            mConnection.shutdown();
        }
    }

    public static final class Builder {
        private final GRPCSynthesizer mSynthesizer = new GRPCSynthesizer();

        public Builder setAppid(String value) {
            mSynthesizer.mChannel.setAppid(value);
            return this;
        }

        public Builder setToken(String value) {
            mSynthesizer.mChannel.setToken(value);
            return this;
        }

        public Builder setUuid(String value) {
            mSynthesizer.mChannel.setUuid(value);
            return this;
        }

        public Builder setUrl(String value) {
            mSynthesizer.mChannel.setUrl(value);
            return this;
        }

        public Builder setPort(int value) {
            mSynthesizer.mChannel.setPort(value);
            return this;
        }

        public Builder setSecure(boolean value) {
            mSynthesizer.mChannel.setSecure(value);
            return this;
        }

        public GRPCSynthesizer build() {
            return mSynthesizer;
        }
    }
}
