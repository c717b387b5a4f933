/*
 * Wraps a gRPC request StreamObserver in a components StreamObserver and converts each outgoing
 * request to its gRPC form. The two-argument mergeFrom stores a copy of the streaming config and
 * clears the sent flag. The returned wrapper's first onNext then pushes a config-only request to
 * the gRPC observer ahead of the caller's request. onError and onCompleted are forwarded
 * unchanged.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;


import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.StreamObserver;

class GRPCToStreamObserverRequestImpl implements IConvector<io.grpc.stub.StreamObserver<com.evrovan.speech.asr.v1.StreamingRecognizeRequest>, StreamObserver<com.evrovan.speech.asr.components.StreamingRecognizeRequest>> {

    /**
     * Copy of the config taken in the two-argument mergeFrom; it is the only content of the first
     * request sent.
     */
    private StreamingRecognitionConfig mInitConfiguration;
    /**
     * True once the config request has gone out. It is held by this instance, so every wrapper the
     * instance returns shares it until the two-argument mergeFrom resets it.
     */
    private boolean mInitial;

    public GRPCToStreamObserverRequestImpl() {

    }

    private void initialConfiguration(@NonNull final io.grpc.stub.StreamObserver<com.evrovan.speech.asr.v1.StreamingRecognizeRequest> observer) {
        if (!mInitial) {
            observer.onNext(new StreamingRecognizeReqToGRPCImpl().mergeFrom(
                    StreamingRecognizeRequest.newBuilder()
                            .setStreamingConfig(mInitConfiguration)
                            .build()
            ));
            mInitial = true;
        }
    }

    public StreamObserver<com.evrovan.speech.asr.components.StreamingRecognizeRequest> mergeFrom(io.grpc.stub.StreamObserver<com.evrovan.speech.asr.v1.StreamingRecognizeRequest> obj, StreamingRecognitionConfig streamingRecognitionConfig) {
        // Clearing the flag here makes the next wrapper's first onNext send this config again.
        mInitConfiguration = StreamingRecognitionConfig.newBuilder(streamingRecognitionConfig).build();
        mInitial = false;
        return mergeFrom(obj);
    }

    /**
     * When called on its own, this reuses whatever config and flag the instance already holds.
     */
    @Override
    public StreamObserver<com.evrovan.speech.asr.components.StreamingRecognizeRequest> mergeFrom(@NonNull final io.grpc.stub.StreamObserver<com.evrovan.speech.asr.v1.StreamingRecognizeRequest> obj) {
        return new StreamObserver<com.evrovan.speech.asr.components.StreamingRecognizeRequest>() {
            @Override
            public void onNext(com.evrovan.speech.asr.components.StreamingRecognizeRequest value) {
                // 首次发送数据前先发送一次识别配置
                initialConfiguration(obj);
                obj.onNext(new StreamingRecognizeReqToGRPCImpl().mergeFrom(value));
            }

            @Override
            public void onError(Throwable t) {
                obj.onError(t);
            }

            @Override
            public void onCompleted() {
                obj.onCompleted();
            }
        };
    }
}
