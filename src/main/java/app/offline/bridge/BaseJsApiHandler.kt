/*
 * Subclasses supply apiName and handle; the handlers here compare the passed apiName against their
 * own and read arg[0] as a JSON object.
 */
package app.offline.bridge

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler

/**
 * Handles the JS API calls of one namespace (apiName is the key the container maps it under).
 * Returning true claims the call; false lets the next handler of the namespace try it.
 */
abstract class BaseJsApiHandler {
    /**
     * Defaults to "docx" unless a subclass overrides it.
     */
    open val apiName: String
        get() = "docx"

    abstract fun handle(
        jsBridgeCallHandler: JSBridgeCallHandler?,
        webView: WebView,
        url: String,
        apiName: String,
        arg: Array<String>,
    ): Boolean
}
