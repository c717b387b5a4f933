/*
 * Forwards ad JavaScript messages from a web page to TangramAdManager and runs the scripts it
 * sends back in the current WebView. Attaching with non-null params installs an input interceptor.
 * onJsInput picks out default-type dialog inputs whose JSON carries the gdtJB marker, initializes
 * the ad manager once, and hands the message to its action trigger along with jsCallback, which
 * routes replies through evaluateScript.
 */
package com.tencent.docs.app.jsplugins

import android.view.View
import android.webkit.WebView
import bridge.JsBridge
import com.qq.e.comm.pi.JsCallback
import com.qq.e.tg.tangram.TangramAdManager
import com.qq.e.tg.tangram.TangramManagerListener
import com.tencent.mars.xlog.Log
import bridge.callback.JsDialogRequest as JsInput
import jp.Logger2
import org.json.JSONObject
import web.controller.GenericWebViewController
import web.controller.WebViewController

open class GDTJsBridge : JsBridge() {
    val logger = Logger2.create("webutter.GDTJsBridge")
    val jsCallback =
        JsCallback { script -> evaluateScript(script) }
    /**
     * Runs the manager init once per bridge, on the first getTangramInitResult call; the stored
     * value is always an empty string.
     */
    private val onceTangramInitResult = lazy {
        TangramAdManager.getInstance().init(
            currentController().shell.getContext(),
            "YOUR_GDT_APP_ID", TangramListener()
        )
        return@lazy ""
    }

    private fun evaluateScript(script: String) {
        val controller = currentController()
        // Both the platform WebView and the smtt WebView are supported; any other view or
        // controller type runs nothing, though the script is still logged.
        val webController = if (controller is GenericWebViewController<*>) controller else null
        val webView = webController?.currentWebView()
        if (webView is WebView) {
            webView.evaluateJavascript(script, null)
        } else if (webView is com.tencent.smtt.sdk.WebView) {
            webView.evaluateJavascript(script, null)
        }
        Log.d("GDTJsBridge", "javascript finish: $script")
    }

    override fun onAttached(controller: WebViewController, params: Any?): Boolean {
        logger.info("GDTJsBridge enable: $params")
        // Without params the interceptor is not installed and super.onAttached is not called.
        if (params != null) {
            controller.javascript.on(inputInterceptor = { jsInput -> onJsInput(jsInput) })
            return super.onAttached(controller, params)
        }
        return false
    }

    fun onJsInput(jsInput: JsInput): Boolean {
        Log.d("GDTJsBridge", "onJsInput enter, " + jsInput.url)
        if (jsInput.type != JsInput.getDefault()) {
            return false
        }

        try {
            // A null message parses as an empty object, which lacks the marker and is declined.
            val json = JSONObject(jsInput.message ?: "{}")
            if (json.optString("gdtJB") == "GDTJsBridge") {
                Log.d("GDTJsBridge", "onJsInput is GDT, $json")
                val controller = currentController()
                val webController = if (controller is GenericWebViewController<*>) controller else null
                val webView = webController?.currentWebView()
                if (webView != null) {
                    if (webView is View) {
                        // Forces the one-time init before handleJs is called.
                        getTangramInitResult()
                        TangramAdManager.getInstance().getAdActionTrigger().handleJs(
                            webView, null,
                            jsInput.message, jsCallback
                        )
                    } else {
                        return false
                    }
                }
            } else {
                return false
            }
        } catch (tr: Throwable) {
            Log.e("GDTJsBridge", "onJsInput exception: $tr")
            return false
        }
        // Every path returns false, including after the message has been passed to the ad trigger.
        return false
    }

    fun getTangramInitResult(): String {
        return onceTangramInitResult.value
    }

    class TangramListener : TangramManagerListener {
        override fun onError(errCode: Int) {
            Log.e("GDTJsBridge", "ManagerListener onError: $errCode")
        }

        override fun onSuccess() {
            Log.e("GDTJsBridge", "ManagerListener onSuccess")
        }
    }
}
