/*
 * Takes the reply target from the call's JSON argument and later answers by running script in the
 * web view on the main thread.
 */
package app.offline.bridge

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import offline.AppRuntime
import org.json.JSONObject

/**
 * The "jsapi" protocol: the callback is the "callback" field of the JSON argument, and the page
 * gets window[callback]({code, msg, data}).
 */
open class NativeCallHandler : JSBridgeCallHandler() {
    override fun getProtocol(): String = "jsapi"

    override fun extractCallbackID(method: String?, args: Array<String>): Any? {
        // A missing or non-JSON first argument, or an empty "callback" field, gives a null
        // callback id.
        return runCatching { JSONObject(args[0]).optString("callback") }.getOrNull()?.takeIf { it.isNotEmpty() }
    }

    /**
     * An absent code becomes "0", msg becomes "", and data becomes JSON null. quote() escapes the
     * id, so cb1 becomes "cb1", and the window[cb]&& guard skips the call when the page defines no
     * such function.
     */
    override fun getCallback(): (WebView, Any, Response) -> Unit = { webView, callbackId, response ->
        val payload = JSONObject().put("code", response.code ?: "0").put("msg", response.msg ?: "").put("data", response.data ?: JSONObject.NULL)
        val cb = JSONObject.quote(callbackId.toString())
        AppRuntime.mainHandler.post { webView.evaluateJavascript("window[$cb]&&window[$cb]($payload)", null) }
    }
}
