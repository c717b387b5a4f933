/*
 * Holds the read and connect timeouts in milliseconds, 10000 ms or 10 seconds by default, along
 * with the executor, retry policy and cache, which default to the process-wide instances. The
 * getters are what RequestEngine.init reads. The nested Builder keeps its own copies of these
 * values with chained setters, each of which returns the same builder.
 */
package com.evrovan.speech.android.core.net;

public class RequestEngineConfig {

    private int readTimeoutMS = 10000;
    private int connectTimeoutMS = 10000;
    private IExecutor executor = DefaultExecutor.getInstance();
    private IRetryPolicy retryPolicy = DefaultRetryPolicy.getInstance();
    private ICache cache = DefaultCache.getInstance();

    public ICache getCache() {
        return cache;
    }

    public int getConnectTimeoutMS() {
        return connectTimeoutMS;
    }

    public IExecutor getExecutor() {
        return executor;
    }

    public int getReadTimeoutMS() {
        return readTimeoutMS;
    }

    public IRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public static class Builder {
        private int readTimeoutMS = 10000;
        private int connectTimeoutMS = 10000;
        /**
         * Unlike the config's fields, these start as null.
         */
        private IExecutor executor;
        private IRetryPolicy retryPolicy;
        private ICache cache;

        public Builder () {

        }

        public Builder readTimeoutMS (int readTimeoutMS) {
            this.readTimeoutMS = readTimeoutMS;
            return this;
        }

        public Builder connectTimeoutMS (int connectTimeoutMS) {
            this.connectTimeoutMS = connectTimeoutMS;
            return this;
        }

        public Builder executor (IExecutor executor) {
            this.executor = executor;
            return this;
        }

        public Builder retryPolicy (IRetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Builder cache (ICache cache) {
            this.cache = cache;
            return this;
        }
    }
}
