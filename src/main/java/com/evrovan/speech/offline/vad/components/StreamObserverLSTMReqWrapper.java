/*
 * Adapts a request stream onto the task processor taken from an LSTMVadWrapper at construction.
 * Each request goes to onRequestNext, an error to onError, and completion to onRequestCompleted.
 * After completion the processor reference is dropped, so later calls do nothing; an error leaves
 * it in place, so calls after an error still reach the processor.
 */
package com.evrovan.speech.offline.vad.components;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.offline.vad.task.ITaskProcessor;
import com.evrovan.speech.offline.vad.wapper.lstm.LSTMVadWrapper;

final class StreamObserverLSTMReqWrapper implements StreamObserver<StreamingVadDetectRequest> {

    /**
     * Null once the stream completes; every callback checks it before forwarding.
     */
    private ITaskProcessor<StreamingVadDetectRequest, StreamingVadDetectResponse, StreamObserver<StreamingVadDetectResponse>> mRequestObserver;

    public StreamObserverLSTMReqWrapper(LSTMVadWrapper wrapper) {
        registerRequestObserver(wrapper.getTaskProcessor());
    }

    @Override
    public void onCompleted() {
        if (mRequestObserver != null) {
            mRequestObserver.onRequestCompleted();
            // Cleared after notifying, so a second onCompleted does not notify the processor
            // again.
            unregisterRequestObserver();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (mRequestObserver != null) {
            mRequestObserver.onError(throwable);
        }
    }

    @Override
    public void onNext(StreamingVadDetectRequest streamingVadDetectRequest) {
        if (mRequestObserver != null) {
            mRequestObserver.onRequestNext(streamingVadDetectRequest);
        }
    }

    private void registerRequestObserver(ITaskProcessor taskProcessor) {
        mRequestObserver = taskProcessor;
    }

    private void unregisterRequestObserver() {
        mRequestObserver = null;
    }
}
