/*
 * Bridges a gRPC stream observer to the SDK's own observer type. Each response is converted by a
 * new GRPCToCreateTokenResponseImpl before it is passed on. Completion and errors pass through
 * unchanged, so the caller sees events in the same order as the gRPC stream.
 */
package com.evrovan.speech.online.authorization.components;

import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.StreamObserver;

/**
 * Adapts the caller's observer to the gRPC response type, converting each token response.
 */
final class StreamObserverResponseToGRPCImpl implements IConvector<StreamObserver<CreateTokenResponse>,
        io.grpc.stub.StreamObserver<com.evrovan.speech.auth.v1.CreateTokenResponse>> {
    @Override
    public io.grpc.stub.StreamObserver<com.evrovan.speech.auth.v1.CreateTokenResponse>
        mergeFrom(StreamObserver<CreateTokenResponse> value) {
        return new io.grpc.stub.StreamObserver<com.evrovan.speech.auth.v1.CreateTokenResponse>() {
            @Override
            public void onNext(com.evrovan.speech.auth.v1.CreateTokenResponse response) {
                // A new converter for each response means no state is carried from one response to
                // the next.
                value.onNext(new GRPCToCreateTokenResponseImpl().mergeFrom(response));
            }

            @Override
            public void onCompleted() {
                value.onCompleted();
            }

            @Override
            public void onError(Throwable throwable) {
                value.onError(throwable);
            }
        };
    }
}
