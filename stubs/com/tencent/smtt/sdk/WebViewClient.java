// Stand-in for the X5 com.tencent.smtt.sdk.WebViewClient: the callbacks of android.webkit.WebViewClient on the X5 WebView, default no-ops.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * The stub WebView calls only onPageStarted, onPageFinished and the request forms of
 * shouldOverrideUrlLoading and shouldInterceptRequest. The other callbacks never fire, unlike in
 * X5, where the core reports errors, SSL and auth requests through them.
 */
public class WebViewClient {
    public abstract static class RenderProcessGoneDetail {
        public abstract boolean didCrash();
        public abstract int rendererPriorityAtExit();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {}
    public void onPageFinished(WebView view, String url) {}
    public void onLoadResource(WebView view, String url) {}
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {}
    public void onFormResubmission(WebView view, Message dontResend, Message resend) { dontResend.sendToTarget(); }
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) { cancelMsg.sendToTarget(); }
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {}
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {}
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { handler.cancel(); }
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) { request.cancel(); }
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) { handler.cancel(); }
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {}
    public void onScaleChanged(WebView view, float oldScale, float newScale) {}
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {}
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) { return false; }
    public void onDetectedBlankScreen(String url, int status) {}
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) { return false; }
    public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) { return null; }
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extra) {
        return shouldInterceptRequest(view, request);
    }
}
