/*
 * Base class for a WebViewController extension. onAttached stores the controller, which
 * currentController and baseActivity then return, and every handler by default declines the call.
 */
package bridge

import bridge.callback.JsBridgeCall
import web.controller.JsBridgeApi
import web.controller.WebViewController

/**
 * A JS extension of a web-view controller, made by the controller's ExtensionHub from the class
 * names in the startup params. It takes page bridge calls through controller.javascript.
 */
abstract class JsBridge {
    /**
     * Only onAttached sets this. Reading it earlier throws UninitializedPropertyAccessException,
     * and so does reading it in a subclass that overrides onAttached without calling super.
     */
    lateinit var controller: WebViewController

    open val namespace: String get() = ""

    fun currentController() = controller

    val baseActivity get() = controller

    /** Returning false leaves the extension out of the hub. */
    open fun onAttached(controller: WebViewController, params: Any?): Boolean {
        this.controller = controller
        return true
    }

    open fun onDetached(controller: WebViewController, params: Any?): Boolean = true

    /** A hub event or a shell call; returning true claims it. */
    /** A page bridge call that the hub hands on; returning true claims it. */
    open fun handleJsRequest(jsBridgeCall: JsBridgeCall, scheme: String?, namespace: String?, method: String?, args: Array<String>?): Boolean = false

    /**
     * The default returns false and leaves result untouched.
     */
    open fun onHandleMethod(method: String, arguments: Map<String, Any?>?, result: JsBridgeApi.JsBridgeResult): Boolean = false
}
