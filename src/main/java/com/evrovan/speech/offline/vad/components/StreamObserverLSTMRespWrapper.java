/*
 * Forwards each response callback unchanged to the observer given at construction, with no
 * filtering and no state of its own.
 */
package com.evrovan.speech.offline.vad.components;

import com.evrovan.speech.android.core.components.StreamObserver;

final class StreamObserverLSTMRespWrapper implements StreamObserver<StreamingVadDetectResponse> {

    private StreamObserver<StreamingVadDetectResponse> mStreamingVadDetectResponseStreamObserver;

    /**
     * Not null-checked here; a null observer makes every later callback throw
     * NullPointerException.
     */
    public StreamObserverLSTMRespWrapper(StreamObserver<StreamingVadDetectResponse> responseStreamObserver) {
        mStreamingVadDetectResponseStreamObserver = responseStreamObserver;
    }

    @Override
    public void onNext(StreamingVadDetectResponse streamingVadDetectResponse) {
        mStreamingVadDetectResponseStreamObserver.onNext(streamingVadDetectResponse);
    }

    @Override
    public void onCompleted() {
        mStreamingVadDetectResponseStreamObserver.onCompleted();
    }

    @Override
    public void onError(Throwable throwable) {
        mStreamingVadDetectResponseStreamObserver.onError(throwable);
    }
}
