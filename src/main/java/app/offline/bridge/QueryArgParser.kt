package app.offline.bridge

import android.net.Uri
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JSApiRequest
import com.tencent.tdocsdk.jsapi.JsApiRequestParser

/**
 * The URL form of a bridge call: jsbridge://namespace/method?p=arg (the query values, in order,
 * are the arguments). The namespace/method/arg form is left to JsonArgParser.
 */
class QueryArgParser : JsApiRequestParser {
    override fun canParse(view: WebView, requestUrl: String, webviewUrl: String?): Boolean {
        // The prefix match is case-sensitive; any other scheme is left to the other parsers.
        return requestUrl.startsWith("jsbridge://")
    }

    override fun parseRequest(view: WebView, requestUrl: String, webviewUrl: String?): JSApiRequest? {
        val uri = Uri.parse(requestUrl)
        // Without a host there is no namespace, so the request is rejected with null.
        val namespace = uri.host ?: return null
        // Only the first path segment is the method; further segments are ignored.
        val method = uri.pathSegments.firstOrNull() ?: return null
        // Names are used only to fetch values, and a repeated name yields only its first value.
        // For example, ?p=a&q=b gives ["a", "b"].
        val args = uri.queryParameterNames.mapNotNull { uri.getQueryParameter(it) }.toTypedArray()
        // The full URL is kept as the request URL.
        return JSApiRequest(namespace, webviewUrl?.takeIf { it.isNotEmpty() } ?: view.url, method, requestUrl, args)
    }

    override fun canParse(view: WebView, namespace: String, method: String, arg: String?, webviewUrl: String?) = false

    override fun parseRequest(view: WebView, namespace: String, method: String, arg: String?, webviewUrl: String?): JSApiRequest? = null
}
