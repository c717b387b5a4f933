// Stand-in for the X5 (TBS) web view com.tencent.smtt.sdk.WebView: a FrameLayout wrapping an android.webkit.WebView; runs no X5 core.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

public class WebView extends FrameLayout {
    private final android.webkit.WebView sys;
    private WebSettings settings;
    private WebViewClient client;
    private WebChromeClient chromeClient;
    private ProxyWebViewClientExtension clientExtension;
    private ProxyWebChromeClientExtension chromeClientExtension;
    /** The progress the last load reported to the clients. */
    private int progress;

    /** Loads end and scripts answer on the main thread, attached to a window or not (View.post would wait for attachment). */
    private final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());

    public WebView(Context context) { this(context, null); }

    public WebView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    /** The web views made, newest last: the start command and tests play a page through their JS interfaces. */
    public static final java.util.List<java.lang.ref.WeakReference<WebView>> made = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        made.add(new java.lang.ref.WeakReference<>(this));
        sys = new android.webkit.WebView(context);
        addView(sys, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sys.setWebViewClient(new android.webkit.WebViewClient() {
            @Override public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                if (client != null) client.onPageStarted(WebView.this, url, favicon);
            }
            @Override public void onPageFinished(android.webkit.WebView v, String url) {
                if (client != null) client.onPageFinished(WebView.this, url);
            }
            @Override public boolean shouldOverrideUrlLoading(android.webkit.WebView v, android.webkit.WebResourceRequest r) {
                return client != null && client.shouldOverrideUrlLoading(WebView.this, wrap(r));
            }
            @Override public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView v, android.webkit.WebResourceRequest r) {
                return client == null ? null : client.shouldInterceptRequest(WebView.this, wrap(r));
            }
        });
        sys.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override public void onProgressChanged(android.webkit.WebView v, int p) {
                if (chromeClient != null) chromeClient.onProgressChanged(WebView.this, p);
            }
            @Override public void onReceivedTitle(android.webkit.WebView v, String title) {
                if (chromeClient != null) chromeClient.onReceivedTitle(WebView.this, title);
            }
        });
    }

    static WebResourceRequest wrap(final android.webkit.WebResourceRequest r) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return r.getUrl(); }
            public boolean isForMainFrame() { return r.isForMainFrame(); }
            public boolean isRedirect() { return r.isRedirect(); }
            public boolean hasGesture() { return r.hasGesture(); }
            public String getMethod() { return r.getMethod(); }
            public Map<String, String> getRequestHeaders() { return r.getRequestHeaders(); }
        };
    }

    public static void setDataDirectorySuffix(String suffix) { android.webkit.WebView.setDataDirectorySuffix(suffix); }

    public static void setWebContentsDebuggingEnabled(boolean enabled) { android.webkit.WebView.setWebContentsDebuggingEnabled(enabled); }

    /** The X5 core's crash context; the system WebView keeps none. */
    public static String getCrashExtraMessage(android.content.Context context) { return ""; }

    public View getView() { return sys; }

    public IX5WebViewExtension getX5WebViewExtension() { return null; }

    public com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension getSettingsExtension() { return null; }

    public WebSettings getSettings() {
        if (settings == null) settings = new WebSettings(sys.getSettings());
        return settings;
    }

    public void setWebViewClient(WebViewClient c) { client = c; }

    public WebViewClient getWebViewClient() { return client; }

    public void setWebChromeClient(WebChromeClient c) { chromeClient = c; }

    public WebChromeClient getWebChromeClient() { return chromeClient; }

    /**
     * The extensions are only stored and returned. Nothing here ever calls back into them, unlike
     * the X5 core, which does.
     */
    public void setWebViewClientExtension(ProxyWebViewClientExtension e) { clientExtension = e; }

    public ProxyWebViewClientExtension getWebViewClientExtension() { return clientExtension; }

    public void setWebChromeClientExtension(ProxyWebChromeClientExtension e) { chromeClientExtension = e; }

    public ProxyWebChromeClientExtension getWebChromeClientExtension() { return chromeClientExtension; }

    public void setDownloadListener(final DownloadListener l) {
        sys.setDownloadListener(l == null ? null : l::onDownloadStart);
    }

    public void loadUrl(String url) { loadUrl(url, null); }

    public void loadUrl(String url, Map<String, String> headers) {
        if (headers == null) sys.loadUrl(url); else sys.loadUrl(url, headers);
        // Except for javascript: URLs, the clients hear the load start, reach 100 and finish from
        // a post on the main thread right after this call. This does not wait for the system view
        // to finish the page, unlike X5, which reports as the page actually loads.
        if (!url.startsWith("javascript:")) MAIN.post(() -> loaded(url));
    }

    /** A load ends at once with an empty page: the clients hear it started, reached 100 and finished. */
    private void loaded(String url) {
        if (client != null) client.onPageStarted(this, url, null);
        progress = 100;
        if (chromeClient != null) chromeClient.onProgressChanged(this, 100);
        if (client != null) client.onPageFinished(this, url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        sys.loadData(data, mimeType, encoding);
        MAIN.post(() -> loaded("data:" + mimeType + "," + data));
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        sys.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        MAIN.post(() -> loaded(baseUrl == null ? "about:blank" : baseUrl));
    }

    /** No JavaScript runs here: a script answers "null", as one that gives no value does. */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        // The system view's result is dropped, and the callback always gets "null" whatever the
        // script returns. X5 instead passes on the script's value.
        sys.evaluateJavascript(script, null);
        if (callback != null) MAIN.post(() -> callback.onReceiveValue("null"));
    }

    public void addJavascriptInterface(Object obj, String name) { sys.addJavascriptInterface(obj, name); }

    public void removeJavascriptInterface(String name) { sys.removeJavascriptInterface(name); }

    public String getUrl() { return sys.getUrl(); }

    public String getOriginalUrl() { return sys.getOriginalUrl(); }

    public String getTitle() { return sys.getTitle(); }

    public int getContentHeight() { return sys.getContentHeight(); }

    public Object createPrintDocumentAdapter(String documentName) { return sys.createPrintDocumentAdapter(documentName); }

    /**
     * Only 0 before any load or 100 after one. Intermediate progress from the system view goes to
     * the chrome client but is not kept here.
     */
    public int getProgress() { return progress; }

    public void reload() { sys.reload(); }

    public void stopLoading() { sys.stopLoading(); }

    public boolean canGoBack() { return sys.canGoBack(); }

    public boolean canGoForward() { return sys.canGoForward(); }

    public boolean canGoBackOrForward(int steps) { return sys.canGoBackOrForward(steps); }

    public void goBack() { sys.goBack(); }

    public void goForward() { sys.goForward(); }

    public void goBackOrForward(int steps) { sys.goBackOrForward(steps); }

    public void clearHistory() { sys.clearHistory(); }

    public void clearCache(boolean includeDiskFiles) { sys.clearCache(includeDiskFiles); }

    public void onResume() { sys.onResume(); }

    public void onPause() { sys.onPause(); }

    public void pauseTimers() { sys.pauseTimers(); }

    public void resumeTimers() { sys.resumeTimers(); }

    public void destroy() {
        removeAllViews();
        sys.destroy();
    }

    @Override public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        sys.setBackgroundColor(color);
    }
}
