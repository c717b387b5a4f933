/*
 * Holds a request's URL and method; the one-argument constructor sends the request with GET.
 */
package com.evrovan.speech.android.core.net;

/**
 * A request to a URL; each kind of request makes the worker that runs it.
 */
public abstract class Request {

    public String url;
    public RequestMethod requestMethod;
    public Worker task;
    public boolean mShouldCache;

    public Request(String url, RequestMethod requestMethod) {
        this.url = url;
        this.requestMethod = requestMethod;
        // setWorker runs inside this constructor, after url and requestMethod are set but before
        // any subclass field initializer or constructor body runs.
        setWorker();
    }

    public Request(String url) {
        this(url, RequestMethod.GET);
    }

    public abstract void setWorker();
}
