package com.tencent.docs

import android.net.Uri
import app.common.JsApiAuthorizer
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JsApiRequestSecurityRule

/**
 * Lets an offline page load http(s) resources only, and call a JS API only when JsApiAuthorizer
 * allows it for the page's URL.
 */
class OfflineActionCallback : JsApiRequestSecurityRule {
    override fun canUse(view: WebView, requestUrl: String?, webviewUrl: String?): Boolean {
        val scheme = Uri.parse(requestUrl ?: return false).scheme
        return scheme == "http" || scheme == "https"
    }

    override fun canUse(view: WebView, namespace: String?, method: String?, arg: String?, webviewUrl: String?): Boolean {
        return JsApiAuthorizer.checkAuthority(webviewUrl, "$namespace.$method")
    }
}
