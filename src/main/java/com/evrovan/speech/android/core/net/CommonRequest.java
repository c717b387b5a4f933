/*
 * A Request whose setWorker stores a CommonWorker bound to this request in task, which is the
 * Runnable RequestEngine.postRequest sends to the executor.
 */
package com.evrovan.speech.android.core.net;

public final class CommonRequest extends Request {

    public CommonRequest (String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    public CommonRequest (String url) {
        super(url);
    }

    @Override
    public void setWorker() {
        this.task = new CommonWorker(this);
    }
}
