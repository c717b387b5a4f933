/*
 * Base for handlers that answer a bridge call by passing a Response to the WebView through a
 * callback the subclass supplies. Subclasses pull the callback id out of the method and arguments.
 * Both entry points log an error and stop before any processing when no id is found. processCall
 * builds the Response synchronously, while processCallAsync gives the processor a completion
 * function it may call later.
 */
package com.tencent.tdocsdk.jsapi

import androidx.annotation.Keep
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate

@Keep
abstract class JSBridgeCallHandler {
    abstract fun getCallback(): (WebView, Any, Response) -> Unit

    abstract fun getProtocol(): String

    fun processCallAsync(
        webView: WebView,
        method: String?,
        args: Array<String>,
        processor: ((Response) -> Unit) -> Unit
    ) {
        // The id is captured by the completion lambda, so a late response still goes back to the
        // call that started it.
        val callbackID: Any? = extractCallbackID(method, args)
        if (callbackID == null) {
            val errMsg = "无callback"
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), errMsg.truncate())
            return
        }
        // getCallback is looked up when the processor reports a response, not when the call
        // begins.
        processor { response ->
            getCallback().invoke(
                webView, callbackID, response
            )
        }
    }

    fun processCall(
        webView: WebView, method: String?, args: Array<String>, processor: () -> Response
    ) {
        val callbackID = extractCallbackID(method, args)
        if (callbackID == null) {
            val errMsg = "无callback"
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), errMsg.truncate())
            return
        }
        val callbackParam = processor()
        getCallback().invoke(webView, callbackID, callbackParam)
    }

    abstract fun extractCallbackID(method: String?, args: Array<String>): Any?

    @Keep
    data class Response(val code: String? = null, val msg: String? = null, val data: Any? = null)
}
