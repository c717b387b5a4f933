/*
 * Exposes only "sendToParent" to a page: the first argument is parsed as JSON and the manager's
 * result goes back through processCall. Any other method name returns false, leaving the call
 * unhandled.
 */
package app.bridge

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import org.json.JSONObject

class ParentCallBridge(parentHost: String) : BridgeBase(parentHost) {
    override fun handle(
        callHandler: JSBridgeCallHandler?,
        webview: WebView,
        url: String,
        method: String,
        args: Array<String>
    ): Boolean {
        when (method) {
            "sendToParent" -> {
                callHandler?.processCall(webview, method, args) { sendToParent(JSONObject(args[0])) }
                // True is returned even when callHandler is null, so the call counts as handled
                // though nothing runs.
                return true
            }
        }
        return false
    }

}
