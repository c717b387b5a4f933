/*
 * Replaces URL.openConnection: the real connection is opened first, and any IOException from that
 * propagates. If MonitorConfig.shouldMonitor accepts the host, the connection is then swapped for
 * a metered HTTPS or HTTP wrapper built from it and its URL string. Errors while checking or
 * wrapping are logged, and the unwrapped connection is returned.
 */
package com.tencent.qmethod.pandoraex.monitor;

import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import app.httpmetrics.MeteredHttpURLConnection;
import app.httpmetrics.MeteredHttpsURLConnection;
import app.httpmetrics.MonitorConfig;
import util.LogUtil;

/**
 * 监听HttpURLConnection方式发起的网络请求
 */
public class NetHttpMonitor {

    static final String TAG = "NetHttpMonitor";

    public static URLConnection openConnection(URL proxy) throws IOException {
        URLConnection urlConnection = proxy.openConnection();
        try {
            if (MonitorConfig.shouldMonitor(proxy.getHost(), 3)) {
                return NetHttpMonitor.getInstance().wrap(urlConnection);
            }
        } catch (Throwable e) {
            LogUtil.error(TAG, "", e);
        }
        return urlConnection;
    }

    public URLConnection wrap(URLConnection urlConnection) {
        String prefix = urlConnection.getURL().toString();
        // HTTPS is tested first because HttpsURLConnection extends HttpURLConnection; other
        // connection types are returned unchanged.
        if (urlConnection instanceof HttpsURLConnection) {
            return new MeteredHttpsURLConnection(prefix, (HttpsURLConnection) urlConnection);
        } else if (urlConnection instanceof HttpURLConnection) {
            return new MeteredHttpURLConnection(prefix, (HttpURLConnection) urlConnection);
        }
        return urlConnection;
    }

    @VisibleForTesting
    public NetHttpMonitor() {
    }

    /**
     * openConnection goes through getInstance, so replacing this public field changes which wrap
     * runs.
     */
    @VisibleForTesting
    public static NetHttpMonitor sInstance = new NetHttpMonitor();

    public static NetHttpMonitor getInstance() {
        return sInstance;
    }
}
