/*
 * Adapts an app-side response observer into a gRPC StreamObserver, so gRPC callbacks reach the app
 * with each response already converted to the app-side type.
 */
package com.evrovan.speech.asr.components;


import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.StreamObserver;

class StreamObserverToGRPCRespImpl implements IConvector<StreamObserver<StreamingRecognizeResponse>,
        io.grpc.stub.StreamObserver<com.evrovan.speech.asr.v1.StreamingRecognizeResponse>> {
    @Override
    public io.grpc.stub.StreamObserver<com.evrovan.speech.asr.v1.StreamingRecognizeResponse>
        mergeFrom(StreamObserver<StreamingRecognizeResponse> value) {
        // A null observer gets no adapter at all, so the caller receives null back.
        if (value == null) {
            return null;
        }
        return new io.grpc.stub.StreamObserver<com.evrovan.speech.asr.v1.StreamingRecognizeResponse>() {
            @Override
            public void onNext(com.evrovan.speech.asr.v1.StreamingRecognizeResponse response) {
                // A new converter is created for each response, so no converter state carries over
                // between messages.
                value.onNext(new GRPCToStreamObserverResponseImpl().mergeFrom(response));
            }

            @Override
            public void onCompleted() {
                value.onCompleted();
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors and completion are passed through unchanged, with no conversion.
                value.onError(throwable);
            }
        };
    }

    public StreamObserverToGRPCRespImpl() {
        super();
    }
}
