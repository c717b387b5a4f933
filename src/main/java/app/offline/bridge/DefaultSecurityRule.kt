/*
 * Gates both request shapes on the page URL alone: a call is allowed only when that URL passes
 * isDocUrl.
 */
package app.offline.bridge

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JsApiRequestSecurityRule
import com.tencent.tdocsdk.web.DomainManager.Companion.isDocUrl

/** Lets only document pages use the JS APIs; the page URL is the web view's when none is given. */
class DefaultSecurityRule : JsApiRequestSecurityRule {
    override fun canUse(view: WebView, requestUrl: String?, webviewUrl: String?): Boolean {
        // An empty webviewUrl counts as absent, so the web view's current URL is checked instead.
        return (webviewUrl?.takeIf { it.isNotEmpty() } ?: view.url).isDocUrl()
    }

    override fun canUse(view: WebView, namespace: String?, method: String?, arg: String?, webviewUrl: String?): Boolean {
        // Namespace, method and arg are ignored; the cast selects the URL overload.
        return canUse(view, null as String?, webviewUrl)
    }
}
