/*
 * Dispatches parent-side bridge calls by method name: creating, destroying and messaging child web
 * views through BridgeBase, plus a signal that preload scripts are ready. createWebView uses
 * processCallAsync because its result arrives later through a callback. The other methods return a
 * Response at once through processCall, and unknown names return false.
 */
package app.bridge

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import org.json.JSONObject
import java.net.URL

class WebViewBridge(parentHost: String): BridgeBase(parentHost) {
    override fun handle(
        callHandler: JSBridgeCallHandler?,
        webview: WebView,
        url: String,
        method: String,
        args: Array<String>
    ): Boolean {
        when (method) {
            "createWebView" -> {
                // "it" is the callback supplied by processCallAsync; createWebView calls it once
                // the posted main-thread work finishes.
                callHandler?.processCallAsync(webview, method, args) {
                    createWebView(JSONObject(args[0]), it)
                }
                return true
            }
            "destroyWebView" -> {
                callHandler?.processCall(webview, method, args) {
                    destroyWebView(JSONObject(args[0]))
                }
                return true
            }
            "sendToChild" -> {
                callHandler?.processCall(webview, method, args) { sendToChild(JSONObject(args[0])) }
                return true
            }
            "preloadJsReady" -> {
                callHandler?.processCall(webview, method, args) {
                    // Uses the calling page's url rather than args, so the ready signal is tied to
                    // that page's host.
                    preloadJsReady(url)
                }
                return true
            }
        }
        return false
    }

    fun preloadJsReady(url:String):JSBridgeCallHandler.Response{
        // Repeats the same lookup as the inherited manager property.
        val manager = OfflineSDK.getManager(
            BackgroundWebViewServiceManager::class.java)
        // Only the host is passed on, so path and query are dropped; a string java.net.URL cannot
        // parse throws MalformedURLException.
        val host = URL(url).host
        manager.onJsReady(host)
        // The Response is empty, so the page learns only that the call completed.
        return JSBridgeCallHandler.Response()
    }
}
