package com.tencent.tdocsdk.jsapi

import androidx.annotation.Keep

import com.tencent.smtt.sdk.WebView

/**
 * JsApi的安全规则
 */
@Keep
interface JsApiRequestSecurityRule {
    /**
     * 判断是否能执行JSApi请求
     * @param view WebView
     * @param requestUrl String?
     * @return Boolean
     */
    fun canUse(view: WebView, requestUrl: String?, webviewUrl: String?): Boolean

    /**
     * 判断是否能执行JSApi请求
     * @param view WebView
     * @param namespace String?
     * @param method String?
     * @param arg String?
     * @return Boolean
     */
    fun canUse(view: WebView, namespace: String?, method: String?, arg: String?, webviewUrl: String?): Boolean
}
