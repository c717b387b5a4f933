/*
 * Forwards the page's removeContainer call to OfflineWebContainer.onEvent, with the call's URL and
 * its first argument converted to a map.
 */
package app.offline.bridge

import app.container.OfflineWebContainer
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import com.tencent.tdocsdk.jsapi.JsBridgeRequestHandlerMap
import offline.JsonConverter
import org.json.JSONObject

/** The container page's "removeContainer": disposes the container ({"reboot": true} to reboot it). */
class ContainerCloseHandler(private val container: OfflineWebContainer) : BaseJsApiHandler() {
    override val apiName: String
        get() = JsBridgeRequestHandlerMap.REMOVE_CONTAINER

    override fun handle(jsBridgeCallHandler: JSBridgeCallHandler?, webView: WebView, url: String, apiName: String, arg: Array<String>): Boolean {
        // Other API names fall through, so another handler of the namespace can take them.
        if (apiName != JsBridgeRequestHandlerMap.REMOVE_CONTAINER) return false
        // A missing or non-JSON arg[0] is caught by runCatching and passed as null arguments
        // instead of failing the call.
        container.onEvent(url, runCatching { JsonConverter.toMap(JSONObject(arg[0])) }.getOrNull())
        // The call is claimed even when its arguments could not be parsed.
        return true
    }
}
