/*
 * Turns the page's ready signal into a container state change: a BUSY container gets the event
 * posted and its pending switch completed, and any other state starts a switch to the page.
 */
package app.offline.bridge

import app.container.ContainerHost
import app.container.OfflineWebContainer
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import com.tencent.tdocsdk.jsapi.JsBridgeRequestHandlerMap
import offline.JsonConverter
import org.json.JSONObject

/**
 * The container page's "onContainerReady": the first one makes the container ready; while the
 * container switches to a document (BUSY), it reports the switch as done.
 */
class ContainerReadyHandler(private val container: OfflineWebContainer) : BaseJsApiHandler(), ContainerHost.ContainerHostListener {
    override val apiName: String
        get() = JsBridgeRequestHandlerMap.ON_CONTAINER_READY

    override fun handle(jsBridgeCallHandler: JSBridgeCallHandler?, webView: WebView, url: String, apiName: String, arg: Array<String>): Boolean {
        if (apiName != JsBridgeRequestHandlerMap.ON_CONTAINER_READY) return false
        // Missing or unparseable arguments give null, and the URL then falls back to the bridge
        // call's URL.
        val args = runCatching { JsonConverter.toMap(JSONObject(arg[0])) }.getOrNull()
        // A "url" string in the arguments wins over the calling page's URL; a non-string value is
        // ignored.
        val pageUrl = args?.get("url") as? String ?: url
        // The state is compared as a plain string, so only the exact value "BUSY" takes this
        // branch.
        if (container.state == "BUSY") {
            // The ready event is posted first, and then the switch is completed with the same URL
            // and arguments.
            container.postEvent(pageUrl, args)
            container.onSwitchContentComplete(pageUrl, args)
        } else {
            // The first ready signal, or any signal outside BUSY, starts a switch to pageUrl.
            container.switchContent(pageUrl, args)
        }
        return true
    }

    /**
     * Attaching and detaching need no work here.
     */
    override fun onAttached(containerHost: ContainerHost) {}

    override fun onDetached() {}
}
