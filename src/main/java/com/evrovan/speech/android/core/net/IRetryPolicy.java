package com.evrovan.speech.android.core.net;

/**
 * Hook the engine calls after a worker gives up on a request.
 */
public interface IRetryPolicy {
    void retry(Request request);
}
