/*
 * Implements the JavaScript bridge over whatever WebView the controller holds at the moment. The
 * view is looked up again on every call, so calls do nothing when there is no WebView.
 */
package webview.bridge

import android.annotation.SuppressLint
import android.webkit.ValueCallback
import android.webkit.WebView
import bridge.callback.JsInterceptingBridge
import web.controller.GenericWebViewController

class WebViewJavascriptBridge : JsInterceptingBridge() {
    
    private val webView: WebView? get() = (controller as? GenericWebViewController<*>)?.currentWebView() as? WebView
    
    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(obj: Any, name: String) {
        webView?.addJavascriptInterface(obj, name)
    }
    
    @Suppress("deprecation")
    override fun evaluateJavascript(javascript: String, unwrap: Boolean, callback: ((String?) -> Unit)?) {
        // In unwrap mode the script runs as a javascript: URL, which returns no value, so the
        // callback gets null at once. Otherwise the result comes back through a ValueCallback, or
        // null when there is no view.
        if (unwrap) {
            webView?.loadUrl("javascript: $javascript")
            callback?.invoke(null)
        } else {
            val view = webView
            if (view != null)
                view.evaluateJavascript(javascript, callback?.let { ValueCallback<String> { s -> it(s) } })
            else
                callback?.invoke(null)
        }
    }
    
    override fun removeJavascriptInterface(name: String) {
        webView?.removeJavascriptInterface(name)
    }
}
