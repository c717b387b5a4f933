/*
 * Performs the network call for a CommonRequest. executeRequest opens a connection, requires
 * status 200, reads the body to a string, passes it to the listener and caches it under the
 * request URL when mShouldCache is set. run repeats executeRequest until it succeeds. When the
 * failure count reaches three, it reports Error.NET_ERROR and hands the request to the engine's
 * retry policy.
 */
package com.evrovan.speech.android.core.net;

import java.net.HttpURLConnection;

final class CommonWorker extends Worker {

    public CommonWorker (CommonRequest request) {
        super(request);
    }

    private void executeRequest () {
        try {
            conn = openConnection(request);
            if (conn == null) throw new RuntimeException("conn == null");
            int responseCode = conn.getResponseCode();
            // Any other status, including other 2xx codes, counts as a failed attempt.
            if (responseCode != 200) throw new RuntimeException("responseCode: " + responseCode);
            inputStream = conn.getInputStream();
            String data = inStream2String(inputStream);
            // A null body skips both the listener and the cache. Because onSuccess runs inside the
            // try, an exception from the listener also counts as a failed attempt.
            if (data != null && responseListener != null) {
                responseListener.onSuccess(data);
            }
            if (data != null && request.mShouldCache) {
                RequestEngine.getInstance().cacheData(request.url, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so that the loop in run sees the failure and counts it.
            throw new RuntimeException(e);
        } finally {
            // The connection is closed and cleared after every attempt, so each retry opens a new
            // one.
            HttpURLConnection connection = conn;
            if (connection != null) {
                connection.disconnect();
                conn = null;
            }
        }
    }

    @Override
    public void run () {
        // Attempts follow one another at once, with no delay between them.
        while (true) {
            try {
                executeRequest();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                // give up after three failed attempts
                if (++retryCount >= 3) {
                    if (responseListener != null) {
                        Error e1 = Error.NET_ERROR;
                        responseListener.onError(e1.errorCode, e1.errorMsg);
                    }
                    RequestEngine.getInstance().retry(request);
                    break;
                }
            }
        }
    }
}
