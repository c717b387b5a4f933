package com.evrovan.speech.android.core.net;

/**
 * Callback contract for a request: success with the payload, failure with a code and message, and
 * progress as current and total sizes.
 */
public interface ResponseListener <T> {

    void onSuccess (T data);
    void onError (int errorCode, String errorMsg);
    void publishProgress (int currentSize, int totalSize);
}
