/*
 * Process-wide dispatcher for requests. postRequest answers from the cache when the request allows
 * caching and the URL is present, calling the listener on the caller's thread. Otherwise it
 * attaches the listener to the request's task and submits the task to the executor. Workers call
 * back into cacheData and retry. The executor, retry policy and cache start as the process-wide
 * defaults until init replaces them.
 */
package com.evrovan.speech.android.core.net;

public class RequestEngine {

    private RequestEngine () {
    }

    public static class RequestEngineHolder {
        private RequestEngineHolder () {

        }
        public static RequestEngine instance = new RequestEngine();
    }

    public static RequestEngine getInstance () {
        return RequestEngineHolder.instance;
    }

    private IExecutor executor = DefaultExecutor.getInstance();
    private IRetryPolicy retryPolicy = DefaultRetryPolicy.getInstance();
    private ICache cache = DefaultCache.getInstance();

    /**
     * Replaces all three collaborators together, and later posts use the new ones.
     */
    public synchronized void init (RequestEngineConfig config) {
        this.executor = config.getExecutor();
        this.retryPolicy = config.getRetryPolicy();
        this.cache = config.getCache();
    }

    public void postRequest (Request request, ResponseListener responseListener) {
        if (request == null) return;
        if (request.mShouldCache) {
            // Because cache is a raw ICache, fetch returns Object, and that value is passed to
            // onSuccess as it is.
            Object object = cache.fetch(request.url);
            if (object != null) {
                if (responseListener != null) {
                    responseListener.onSuccess(object);
                }
                return;
            }
        }
        // The request's task must already be set, as CommonRequest.setWorker does, or this line
        // dereferences null.
        request.task.setResponseListener(responseListener);
        executor.execute(request.task);
    }

    public void cacheData (String url, String data) {
        cache.store(url, data);
    }

    public void retry (Request request) {
        retryPolicy.retry(request);
    }
}
