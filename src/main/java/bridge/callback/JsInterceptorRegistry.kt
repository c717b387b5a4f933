/*
 * Declares a controller module that registers and removes JS interceptors, decides whether console
 * messages, dialog input and bridge calls are intercepted, runs scripts and manages Android
 * objects exposed to JavaScript by name. The Boolean intercept methods report whether the event
 * was taken over. All four parameters of on and off default to null, so a caller can name just the
 * kind of interceptor it needs.
 */
package bridge.callback

import web.controller.ControllerModule

interface JsInterceptorRegistry : ControllerModule {
    /**
     * 移除JS拦截器
     */
    fun off(
        inputInterceptor: ((JsDialogRequest) -> Boolean)? = null,
        bridgeCallInterceptor: ((JsBridgeCall) -> Boolean)? = null,
        messageInterceptor: ((ConsoleMessage2) -> Boolean)? = null,
        methodInterceptor: ((String) -> Boolean)? = null,
    )

    /**
     * 拦截JS消息
     */
    fun interceptMessage(message: ConsoleMessage2): Boolean

    /**
     * 添加Android接口
     */
    fun addJavascriptInterface(
        socket: Any, name: String
    )

    /**
     * 执行JS
     */
    fun evaluateJavascript(
        js: String, injected: Boolean, callback: ((String?) -> Unit)?
    )

    /**
     * 拦截JS输入
     */
    fun interceptJsInput(jsInput: JsDialogRequest): Boolean

    /**
     * 添加JS拦截器
     */
    fun on(
        inputInterceptor: ((JsDialogRequest) -> Boolean)? = null,
        bridgeCallInterceptor: ((JsBridgeCall) -> Boolean)? = null,
        messageInterceptor: ((ConsoleMessage2) -> Boolean)? = null,
        methodInterceptor: ((String) -> Boolean)? = null,
    )

    /**
     * 移除Android接口
     */
    fun removeJavascriptInterface(
        name: String
    )

    /**
     * 拦截JS调用
     */
    fun interceptJsCall(call: JsBridgeCall): Boolean
}
