/*
 * Gives request runners shared helpers. A subclass opens the connection with openConnection, reads
 * the body with inStream2String and reports through the listener set by setResponseListener.
 */
package com.evrovan.speech.android.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one request on the engine's executor and tells its listener the result.
 */
public abstract class Worker implements Runnable {

    protected Request request;
    protected HttpURLConnection conn;
    protected InputStream inputStream;
    protected ResponseListener responseListener;
    protected int retryCount;

    public Worker(Request request) {
        this.request = request;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    protected HttpURLConnection openConnection(Request request) throws IOException {
        // Only creates the connection object and sets its method; no network traffic happens until
        // the connection is used.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setRequestMethod(request.requestMethod.name());
        return connection;
    }

    protected String inStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1; a 10000-byte body takes reads of 4096,
        // 4096 and 1808 bytes.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // The stream is closed before decoding, and the collected bytes are decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
