/*
 * Parses only namespace/method/arg calls; the URL overloads refuse everything, leaving that form
 * to QueryArgParser.
 */
package app.offline.bridge

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JSApiRequest
import com.tencent.tdocsdk.jsapi.JsApiRequestParser

/** The namespace/method/arg form of a bridge call; arg (a JSON string, "{}" when null) is the one argument. */
class JsonArgParser : JsApiRequestParser {
    /**
     * Always false, so this parser never claims a request URL.
     */
    override fun canParse(view: WebView, requestUrl: String, webviewUrl: String?) = false

    override fun parseRequest(view: WebView, requestUrl: String, webviewUrl: String?): JSApiRequest? = null

    override fun canParse(view: WebView, namespace: String, method: String, arg: String?, webviewUrl: String?): Boolean {
        // Both names must be non-empty; arg may be null.
        return namespace.isNotEmpty() && method.isNotEmpty()
    }

    override fun parseRequest(view: WebView, namespace: String, method: String, arg: String?, webviewUrl: String?): JSApiRequest? {
        // This form has no request URL, so that field is null. For example, a null arg gives args
        // ["{}"], and an empty webviewUrl falls back to view.url.
        return JSApiRequest(namespace, webviewUrl?.takeIf { it.isNotEmpty() } ?: view.url, method, null, arrayOf(arg ?: "{}"))
    }
}
