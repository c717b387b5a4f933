/*
 * Keeps four lists of interceptors that callers register and remove with on and off, and consults
 * them for console messages, dialog input and JS bridge calls. For bridge calls, the method
 * filters run first and can veto interception, then the call interceptors run, and finally the
 * call is forwarded to shell2 when that is ready. Input requests skip the filter stage but
 * otherwise follow the same path. A reply from the shell goes back to the page through the call's
 * or request's own callback.
 */
package bridge.callback

import util.CollectionFactory
import web.controller.JsBridgeApi
import web.controller.StartupParams
import web.controller.WebViewController
import web.controller.WeakControllerModule

abstract class JsInterceptingBridge : WeakControllerModule(),
    JsInterceptorRegistry {
    private val inputInterceptors: MutableList<(JsDialogRequest) -> Boolean> = CollectionFactory.newList()
    private val messageInterceptors: MutableList<(ConsoleMessage2) -> Boolean> = CollectionFactory.newList()
    private val methodInterceptors: MutableList<(String) -> Boolean> = CollectionFactory.newList()
    private val bridgeCallInterceptors: MutableList<(JsBridgeCall) -> Boolean> = CollectionFactory.newList()

    /**
     * Each list drops only the first element equal to the function it is given, and lambdas
     * compare by identity, so callers must pass the same function object they registered.
     */
    override fun off(
        inputInterceptor: ((JsDialogRequest) -> Boolean)?,
        bridgeCallInterceptor: ((JsBridgeCall) -> Boolean)?,
        messageInterceptor: ((ConsoleMessage2) -> Boolean)?,
        methodInterceptor: ((String) -> Boolean)?
    ) {
        inputInterceptor?.let { inputInterceptors.remove(it) }
        bridgeCallInterceptor?.let { bridgeCallInterceptors.remove(it) }
        messageInterceptor?.let { messageInterceptors.remove(it) }
        methodInterceptor?.let { methodInterceptors.remove(it) }
    }

    override fun interceptMessage(message: ConsoleMessage2): Boolean {
        // any stops at the first interceptor that returns true; an empty list yields false.
        return messageInterceptors.any { it(message) }
    }

    override fun on(
        inputInterceptor: ((JsDialogRequest) -> Boolean)?,
        bridgeCallInterceptor: ((JsBridgeCall) -> Boolean)?,
        messageInterceptor: ((ConsoleMessage2) -> Boolean)?,
        methodInterceptor: ((String) -> Boolean)?
    ) {
        // Duplicates are not checked, so a function registered twice runs twice until one off call
        // removes one copy.
        inputInterceptor?.let { inputInterceptors.add(it) }
        bridgeCallInterceptor?.let { bridgeCallInterceptors.add(it) }
        messageInterceptor?.let { messageInterceptors.add(it) }
        methodInterceptor?.let { methodInterceptors.add(it) }
    }

    override fun handleShellCall(
        method: String, arguments: Map<String, Any?>, result: JsBridgeApi.JsBridgeResult
    ): Boolean = when (method) {
        "javascript.evaluate" -> {
            // A missing or non-Boolean "injected" entry counts as false.
            val injected = arguments["injected"] as? Boolean ?: false
            val js = arguments["script"] as? String
            if (js != null) {
                // The result arrives later through the evaluation callback, not before this branch
                // returns true.
                evaluateJavascript(js, injected) { result.success(it) }
            } else {
                // Without a String "script" nothing runs, but the call is still answered with null
                // and counted as handled.
                result.success(null)
            }
            true
        }

        else -> false
    }

    override fun interceptJsCall(call: JsBridgeCall): Boolean {
        // Method filters act as a veto on the "namespace.method" key, e.g. "ui.share": if any
        // filter returns false, the call is not intercepted and the call interceptors never run.
        // An empty filter list lets every call through.
        if (methodInterceptors.any { !it("${call.namespace}.${call.method}") }) {
            return false
        }
        if (bridgeCallInterceptors.any {
                it(call)
            }) {
            return true
        }
        // When shell2 is not ready, false is returned so the call is left unhandled.
        return if (shell2.isReady()) {
            shell2.dispatch(
                "javascript.onJsBridgeCall",
                call.toMap()
            ) { result, _ ->
                (result ?: emptyMap()).let {
                    // A null reply, or missing keys, sends an empty callback name and an empty
                    // argument list.
                    call.sendCallback(
                        it["callback"] as? String ?: "",
                        it["arguments"] as? List<String> ?: emptyList()
                    )
                }
            }
            true
        } else {
            false
        }
    }

    override fun initialize(
        controller: WebViewController, params: StartupParams
    ) {
    }

    override fun onDestroy() {
    }

    override fun interceptJsInput(jsInput: JsDialogRequest): Boolean {
        // Unlike interceptJsCall, there is no method filter stage here.
        if (inputInterceptors.any { it(jsInput) }) {
            return true
        }
        return if (shell2.isReady()) {
            shell2.dispatch(
                "javascript.onJsInput",
                jsInput.payload
            ) { result, _ ->
                (result ?: emptyMap()).let {
                    // The request's callback may be null; a missing "confirm" becomes false and a
                    // missing "content" stays null.
                    jsInput.callback?.invoke(
                        it["confirm"] as? Boolean ?: false,
                        it["content"] as? String
                    )
                }
            }
            true
        } else {
            false
        }
    }
}
