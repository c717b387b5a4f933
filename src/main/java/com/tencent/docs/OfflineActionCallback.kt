/*
 * Decides JS API access for offline pages by building a namespace.method name and asking
 * JsApiAuthorizer whether the page URL may use it.
 */
package com.tencent.docs

import android.net.Uri
import app.common.JsApiAuthorizer
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JsApiRequestSecurityRule

/**
 * Lets an offline page call a JS API (in either form) only when JsApiAuthorizer allows it for
 * the page's URL.
 */
class OfflineActionCallback : JsApiRequestSecurityRule {
    /** A bridge call in URL form (jsbridge://namespace/method?p=...) is checked like the other form. */
    override fun canUse(view: WebView, requestUrl: String?, webviewUrl: String?): Boolean {
        // A null request URL is refused outright.
        val uri = Uri.parse(requestUrl ?: return false)
        return JsApiAuthorizer.checkAuthority(webviewUrl, "${uri.host}.${uri.pathSegments.firstOrNull()}")
    }

    override fun canUse(view: WebView, namespace: String?, method: String?, arg: String?, webviewUrl: String?): Boolean {
        return JsApiAuthorizer.checkAuthority(webviewUrl, "$namespace.$method")
    }
}
