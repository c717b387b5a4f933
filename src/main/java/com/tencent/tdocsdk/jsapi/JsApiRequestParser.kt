package com.tencent.tdocsdk.jsapi

import androidx.annotation.Keep

import com.tencent.smtt.sdk.WebView

/**
 * JS请求解析器
 */
@Keep
interface JsApiRequestParser {
    /**
     * 判断是否可以解析当前请求
     * @param view WebView
     * @param requestUrl String
     * @return Boolean
     */
    fun canParse(view: WebView, requestUrl: String, webviewUrl: String?): Boolean

    /**
     * 解析请求
     * @param view WebView
     * @param requestUrl String
     * @return JSApiRequest?
     */
    fun parseRequest(view: WebView, requestUrl: String, webviewUrl: String?): JSApiRequest?

    /**
     * 判断是否可以解析当前请求
     * @param view WebView
     * @param namespace String
     * @param method String
     * @param arg String
     * @return Boolean
     */
    fun canParse(
        view: WebView,
        namespace: String,
        method: String,
        arg: String?,
        webviewUrl: String?
    ): Boolean

    /**
     * 解析请求
     * @param view WebView
     * @param namespace String
     * @param method String
     * @param arg String
     * @return JSApiRequest?
     */
    fun parseRequest(
        view: WebView,
        namespace: String,
        method: String,
        arg: String?,
        webviewUrl: String?
    ): JSApiRequest?
}
