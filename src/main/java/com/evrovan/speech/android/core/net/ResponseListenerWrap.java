package com.evrovan.speech.android.core.net;

/**
 * Raw-typed listener whose three callbacks are all empty, so a subclass overrides only the ones it
 * needs.
 */
public class ResponseListenerWrap implements ResponseListener {
    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }

    @Override
    public void publishProgress(int currentSize, int totalSize) {

    }
}
