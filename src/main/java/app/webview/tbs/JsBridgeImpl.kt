/*
 * Routes the bridge's JavaScript calls to the TBS WebView the controller currently shows,
 * resolving it again on every access through webView. When the controller is not a
 * GenericWebViewController or no TBS WebView is current, calls do nothing.
 */
package app.webview.tbs

import android.annotation.SuppressLint
import bridge.callback.JsInterceptingBridge
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import web.controller.GenericWebViewController

class JsBridgeImpl: JsInterceptingBridge() {
    val webView get() = (controller as? GenericWebViewController<*>)?.currentWebView() as? WebView

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(obj: Any, name: String) {
        webView?.addJavascriptInterface(obj, name)
    }

    override fun evaluateJavascript(script: String, compatibleMode: Boolean, onResult: ((String?) -> Unit)?) {
        // Compatible mode runs the script as a javascript: URL, which yields no value, so onResult
        // gets null right away.
        if (compatibleMode) {
            webView?.loadUrl("javascript: $script")
            onResult?.invoke(null)
        } else if (webView != null) {
            webView?.evaluateJavascript(
                script,
                if (onResult != null) {
                    ValueCallback<String> {
                        onResult(it)
                    }
                } else {
                    null
                }
            )
        } else {
            // With no WebView the callback still fires with null, so a caller waiting on a result
            // gets an answer.
            onResult?.invoke(null)
        }
    }

    override fun removeJavascriptInterface(name: String) {
        webView?.removeJavascriptInterface(name)
    }
}
