/*
 * Builds the controller's extension list in initialize and routes events through it. Bridge-call
 * events become a JsBridgeCall that is offered to the extensions and then to
 * controller.javascript. Any other event goes to the extensions first and then to shell2.
 * Extensions are asked in insertion order, and the first one that reports handling stops the
 * search.
 */
package cp

import android.net.Uri
import bridge.JsBridge
import bridge.callback.JsBridgeCall
import com.tencent.webutter.js.BaseJsBridge
import jp.ObjectFactory
import org.json.JSONObject
import util.CollectionFactory
import web.controller.JsBridgeApi
import web.controller.StartupParams
import web.controller.WeakControllerModule
import web.controller.WebViewController

/**
 * Makes the extensions named in "extensionandroid.names" (with "extensionandroid.params" at the
 * same index) and adds "extension.local". Page bridge calls that the container hands on arrive as
 * the events "jsbridge.tdocsjsinterface.call.url" and "jsbridge.jsinterface.call.args".
 */
open class DefaultExtensionHub : WeakControllerModule(), ExtensionHub {
    /**
     * Each extension is stored with its attach params so that onDetached later receives the same
     * value.
     */
    private val extensions = CollectionFactory.newList<Pair<JsBridge, Any?>>()

    // Held here, since a JsBridgeCall holds its caller only weakly.
    private val pageBridge by lazy { BaseJsBridge { script -> controller.javascript.evaluateJavascript(script, false, null) } }

    override fun initialize(controller: WebViewController, params: StartupParams) {
        val names = params.getExtensionAndroidNames()
        val extParams = params.getExtensionAndroidParams()
        // Names and params pair up by index; a name with no params entry at its index gets null.
        names.forEachIndexed { i, name ->
            try {
                add(ObjectFactory.createByName(controller.shell.getContext(), name), extParams.getOrNull(i))
            } catch (e: Throwable) {
                // An extension that fails to be created is logged and skipped, and the rest still
                // load.
                WebViewController.trace.error("cannot create extension $name", throwable = e)
            }
        }
        // These are added after the named extensions, so the named ones are asked first.
        params.getLocalExtensions().forEach { add(it.first, it.second) }
    }

    private fun add(extension: JsBridge, params: Any?) {
        if (extension.onAttached(controller, params)) extensions.add(extension to params)
    }

    override fun dispatch(event: String, arguments: Map<String, Any?>?, result: JsBridgeApi.JsBridgeResult) {
        when (event) {
            "jsbridge.tdocsjsinterface.call.url" -> {
                val uri = Uri.parse(arguments?.get("url") as? String ?: "")
                val args = uri.queryParameterNames.mapNotNull { uri.getQueryParameter(it) }
                result.success(callJs(uri.scheme ?: "", uri.host ?: "", uri.pathSegments.firstOrNull() ?: "", args))
            }
            "jsbridge.jsinterface.call.args" -> {
                // Missing or non-string args give an empty list, which leads to an empty callback.
                val args = listOfNotNull(arguments?.get("args") as? String)
                result.success(callJs("jsbridge", arguments?.get("namespace") as? String ?: "", arguments?.get("method") as? String ?: "", args))
            }
            else -> if (!extensions.any { it.first.onHandleMethod(event, arguments, result) }) {
                // If shell2 is not ready, the caller is told the method is not implemented.
                if (shell2.isReady()) shell2.invokeMethod(event, arguments, result) else result.notImplemented()
            }
        }
    }

    /** The callback is the "callback" field of the first argument, a JSON object. */
    private fun callJs(scheme: String, namespace: String, method: String, args: List<String>): Boolean {
        // No args, or a first arg that is not JSON, gives an empty callback, because the resulting
        // throw stays inside runCatching.
        val callback = runCatching { JSONObject(args.first()).optString("callback") }.getOrDefault("")
        val call = JsBridgeCall(pageBridge, shell2.getChannelName(), scheme, JsBridgeCall.TYPE_NONE, namespace, method, args, callback,
            controller.navigator.getUrl() ?: "")
        // The Boolean reports whether an extension or the interceptor took the call.
        return extensions.any { it.first.handleJsRequest(call, scheme, namespace, method, args.toTypedArray()) } ||
            controller.javascript.interceptJsCall(call)
    }

    override fun handleShellCall(method: String, arguments: Map<String, Any?>, result: JsBridgeApi.JsBridgeResult): Boolean {
        // There is no shell fallback here; false tells the caller that no extension handled the
        // method.
        return extensions.any { it.first.onHandleMethod(method, arguments, result) }
    }

    override fun onDestroy() {
        extensions.forEach { it.first.onDetached(controller, it.second) }
        extensions.clear()
    }
}
