// Stand-in for the speech SDK's translation client (its mt.components module is not in the repo): TranslateText over
// mtGrpc, on the channel that the SDK's GRPCRecognizer builds (host, port, TLS or plaintext, the token headers).
package com.evrovan.speech.mt.components;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.asr.components.GRPCRecognizer;
import com.evrovan.speech.mt.v1.mtGrpc;

import io.grpc.ManagedChannel;

public final class SogouMTEngine {
    private final GRPCRecognizer.Builder mChannel = GRPCRecognizer.newBuilder();
    private ManagedChannel mConnection;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void translateText(TranslateTextRequest request, StreamObserver<TranslateTextResponse> observer) {
        mConnection = (ManagedChannel) mChannel.build().generateConnector().getChannel();
        mtGrpc.newStub(mConnection).translateText(request.proto.build(), new io.grpc.stub.StreamObserver<com.evrovan.speech.mt.v1.TranslateTextResponse>() {
            @Override
            public void onNext(com.evrovan.speech.mt.v1.TranslateTextResponse value) {
                observer.onNext(new TranslateTextResponse(value));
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
        private final SogouMTEngine mEngine = new SogouMTEngine();

        public Builder setAppId(String value) {
            mEngine.mChannel.setAppid(value);
            return this;
        }

        public Builder setToken(String value) {
            mEngine.mChannel.setToken(value);
            return this;
        }

        public Builder setUuid(String value) {
            mEngine.mChannel.setUuid(value);
            return this;
        }

        public Builder setUrl(String value) {
            mEngine.mChannel.setUrl(value);
            return this;
        }

        public Builder setPort(int value) {
            mEngine.mChannel.setPort(value);
            return this;
        }

        public Builder setSecure(boolean value) {
            mEngine.mChannel.setSecure(value);
            return this;
        }

        public SogouMTEngine build() {
            return mEngine;
        }
    }
}
