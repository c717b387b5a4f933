/*
 * Base for JS bridge plugins attached to a web view controller. On attach it registers four
 * handlers (JS dialog input, bridge call, file chooser filter, URL filter), and on detach it
 * removes those same instances. Bridge calls are routed by reflection: on first dispatch, methods
 * annotated with JsBridgeCallSubscribe are found and keyed by namespace and method name. A matched
 * method is invoked with a JSON object holding the raw args and the call. Dialog input and URL
 * loads go to the payment SDK hooks only when the feature flag is enabled.
 */
package com.tencent.docs.app.jsplugins

import activity.FlutterEngineManager
import android.app.Activity
import android.content.Context
import bridge.JsBridge
import bridge.callback.JsBridgeCall
import bridge.callback.JsDialogRequest as JsInput
import com.tencent.mars.xlog.Log
import com.tencent.midas.api.APMidasPayAPI
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebView
import app.common.AppConfig
import web.controller.GenericWebViewController
import web.controller.WebViewController
import org.json.JSONException
import org.json.JSONObject
import app.dorratix.FileChooserParams

abstract class BaseApiExtension() : JsBridge() {

    /**
     * Keyed as namespace + "_" + methodName; stays null when discovery finds no annotated method,
     * so discovery then reruns on every call in this namespace.
     */
    private var subscriberMethods: Map<String, SubscriberMethod<JsBridge>>? = null

    // Handlers registered on the controller while this extension is attached
    private val shouldInterceptRequestTask: (FileChooserParams) -> Boolean = { request ->
        shouldHandleRequest(request)
    }

    private val jsBridgeCallTask: (JsBridgeCall) -> Boolean = { call ->
        dispatchJsCall(call, call.scheme, call.namespace, call.method, call.arguments.toTypedArray())
    }

    private val jsInputTask: (JsInput) -> Boolean = { jsInput ->
        hookH5Pay(jsInput.type, jsInput.url, jsInput.message, jsInput.result)
    }

    private val shouldOverrideUrlLoadingTask: (String) -> Boolean = { url ->
        initH5Pay(url)
    }

    override fun onAttached(controller: WebViewController, params: Any?): Boolean {
        controller.javascript.on(inputInterceptor = jsInputTask, bridgeCallInterceptor = jsBridgeCallTask)
        controller.requests.enableRequestFilters(chooserFilter = shouldInterceptRequestTask)
        controller.requests.enableRequestFilters(urlFilter = shouldOverrideUrlLoadingTask)
        return super.onAttached(controller, params)
    }

    override fun onDetached(controller: WebViewController, params: Any?): Boolean {
        // The very field instances registered in onAttached are passed here so the controller can
        // match and remove them.
        controller.javascript.off(inputInterceptor = jsInputTask, bridgeCallInterceptor = jsBridgeCallTask)
        controller.requests.disableRequestFilters(chooserFilter = shouldInterceptRequestTask)
        controller.requests.disableRequestFilters(urlFilter = shouldOverrideUrlLoadingTask)
        return super.onDetached(controller, params)
    }

    /**
     * Scans only methods declared on the given class itself, not inherited ones; on a reflection
     * error the methods collected so far are returned after logging.
     */
    private fun findSubscriberMethods(subscriberClass: Class<JsBridge>): List<SubscriberMethod<JsBridge>> {
        val subscriberMethods = ArrayList<SubscriberMethod<JsBridge>>()
        try {
            for (method in subscriberClass.declaredMethods) {
                val annotation = method.getAnnotation(SubscriberMethod.JsBridgeCallSubscribe::class.java)
                // Skips methods with no annotation or an empty method name; the check also
                // smart-casts annotation to non-null below.
                if (!annotation?.method.isNullOrEmpty()) {
                    val subscriberMethod = SubscriberMethod<JsBridge>(
                        method,
                        annotation.method,
                        annotation.namespace,
                        annotation.args
                    )
                    Log.d(TAG, "register : $subscriberMethod")
                    subscriberMethods.add(subscriberMethod)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "findJSBMethod error e = $e")
        }
        return subscriberMethods
    }

    open fun shouldHandleRequest(request: FileChooserParams): Boolean = false

    open fun dispatchJsCall(
        jsBridgeCall: JsBridgeCall,
        schema: String?,
        nameSpace: String?,
        method: String?,
        args: Array<String>?
    ): Boolean {
        // Calls for another namespace return false so a different extension can take them.
        if (namespace != nameSpace) {
            return false
        }

        var isTryToTakeOverRequest = false
        // Discovery runs outside the lock, and the map is published inside it only if still null,
        // so racing threads may both scan but only one map is stored.
        if (subscriberMethods == null) {
            val findSubscriberMethods = findSubscriberMethods(javaClass as Class<JsBridge>)
            synchronized(this) {
                if (null != findSubscriberMethods && 0 < findSubscriberMethods.size && subscriberMethods == null) {
                    // The capacity is twice the number of methods to keep the HashMap below its
                    // load factor; for example, 3 methods give 6.
                    val capacity = findSubscriberMethods.size * 2
                    subscriberMethods = HashMap(capacity)
                    for (m in findSubscriberMethods) {
                        (subscriberMethods as HashMap<String, SubscriberMethod<JsBridge>>)[m.namespace + "_" + m.methodName] = m
                    }
                }
            }
        }

        val methods = subscriberMethods ?: return false
        // For example, nameSpace "device" and method "getDeviceInfo" look up key
        // "device_getDeviceInfo".
        val method2 = methods[nameSpace + "_" + method]
        if (method2 != null) {
            isTryToTakeOverRequest = true

            val arg2 = JSONObject()
            try {
                // The keys args and jsBridgeCall match the names listed in the annotation's args
                // string, such as "args|jsBridgeCall".
                arg2.put("args", args)
                arg2.put("jsBridgeCall", jsBridgeCall)
            } catch (e: JSONException) {
                Log.e(TAG, "json error : $e")
            }

            val runnable = method2.buildSafeRunnable(this, arg2)
            // Runs synchronously on the calling thread before logging and returning.
            runnable.run()

            // At log level 0 every argument is logged; for example, ["a","b"] becomes "arg0: a,
            // arg1: b, ". Other levels log only the method name.
            if (Log.getLogLevel() == 0) {
                var s = ""
                args?.forEachIndexed { index, string ->
                    s += "arg$index: $string, "
                }
                Log.v(TAG, "[tryLogJsRequest] kotlin, $nameSpace.$method, args: $s")
            } else {
                Log.d(TAG, "[tryLogJsRequest] kotlin, $nameSpace.$method")
            }
        } else {
            Log.d(
                TAG,
                "current plugin : ${namespace} not find jsBridge method : nameSpace = $nameSpace method = $method args = $args"
            )
        }
        // True whenever a subscriber method matched, regardless of what the method itself did.
        return isTryToTakeOverRequest
    }

    private fun hookH5Pay(type: String?, url: String?, message: String?, result: Any?): Boolean {
        var urlControl = false
        // With the flag off the dialog is left untouched and false lets normal handling continue.
        if (!AppConfig.FeatureFlags.isEnabled()) {
            return false
        }
        val webView = webView
        if (null != webView) {
            // Only pay-type dialogs carrying a JsResult are offered to the SDK; when h5PayHookX5
            // returns 0 the result is cancelled and true claims the dialog.
            if (type == JsInput.getPayType() && result != null && result is JsResult) {
                val h5PayHookX5 = APMidasPayAPI.h5PayHookX5(currentActivity, webView, url, message, result)
                if (h5PayHookX5 == 0) {
                    result.cancel()
                    urlControl = true
                }
            }
        }
        return urlControl
    }

    private fun initH5Pay(url: String?): Boolean {
        if (!AppConfig.FeatureFlags.isEnabled()) {
            return false
        }
        val webView = webView
        if (null != webView) {
            // currentActivity may be null and is passed as is.
            APMidasPayAPI.h5PayInitX5(currentActivity, webView)
        }
        // Only sets up the payment hooks; the URL is left to load.
        return false
    }

    val webView: WebView?
        get() = (controller as? GenericWebViewController<*>)?.currentWebView() as? WebView

    val currentActivity: Activity?
        get() = FlutterEngineManager.getCurrentActivity()

    val hostContext: Context
        get() = controller.shell.getContext()

    companion object {
        private const val TAG = "BaseApiExtension"
    }
}
