/*
 * Adapts the request observer to an OggopusWrapper: each request's audio goes to onRequestNext.
 * The first onCompleted or onError is passed on once, and every later call, including onNext, is
 * then ignored.
 */
package com.evrovan.speech.oggopus.components;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.oggopus.wrapper.OggopusWrapper;

class StreamingProcessRequestWrapper implements StreamObserver<StreamingProcessRequest> {

    private OggopusWrapper mOggopus;

    /**
     * Becomes true on the first completion or error and is never reset.
     */
    private boolean mRequestComplete;

    public StreamingProcessRequestWrapper(OggopusWrapper oggopusWrapper) {
        mOggopus = oggopusWrapper;
        mRequestComplete = false;
    }

    @Override
    public void onCompleted() {
        if (!mRequestComplete) {
            mOggopus.onRequestComplete();
            mRequestComplete = true;
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!mRequestComplete) {
            mOggopus.onRequestError(t);
            mRequestComplete = true;
        }
    }

    @Override
    public void onNext(StreamingProcessRequest value) {
        if (!mRequestComplete) {
            mOggopus.onRequestNext(value.getAudioContent());
        }
    }
}
