// Stand-in for the X5 com.tencent.smtt.sdk.WebChromeClient: the callbacks of android.webkit.WebChromeClient on the X5 WebView, default answers.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

/**
 * The stub WebView calls only onProgressChanged and onReceivedTitle. Alerts, prompts, console
 * messages, permission requests and file-chooser requests never reach these methods, as they do
 * under X5.
 */
public class WebChromeClient {
    public abstract static class FileChooserParams {
        public abstract int getMode();
        public abstract String[] getAcceptTypes();
        public abstract boolean isCaptureEnabled();
        public abstract CharSequence getTitle();
        public abstract String getFilenameHint();
        public abstract Intent createIntent();
    }

    public void onProgressChanged(WebView view, int newProgress) {}
    public void onReceivedTitle(WebView view, String title) {}
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) { return false; }
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {}
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) { return false; }
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) { return false; }
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) { return false; }
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) { return false; }
    public void onPermissionRequest(PermissionRequest request) { request.deny(); }
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) { return false; }
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {}
    public void onHideCustomView() {}
}
