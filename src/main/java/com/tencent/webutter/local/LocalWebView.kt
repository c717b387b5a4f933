/*
 * A FrameLayout that owns a WebViewHost built around itself and hands out the configs, cookies,
 * extensions, JavaScript registry, navigator and request handler of the WebViewController assigned
 * to it. Every getter reads straight through to controller, so controller must be set before any
 * of them is called.
 */
package com.tencent.webutter.local

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.dorratix.WebRequestHandler
import bridge.callback.JsInterceptorRegistry
import app.webview.WebViewHost
import web.controller.WebViewController
import webconfig.WebConfigs
import webcookie.CookieJar2
import cp.ExtensionHub
import app.webview3.NavigationController

class LocalWebView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    FrameLayout(context, attrs, defStyleAttr) {

    val shell = WebViewHost(this, "")
    /**
     * Must be assigned before any getter below runs, because reading a lateinit property earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var controller: WebViewController

    fun getConfigs(): WebConfigs {
        return controller.configs;
    }


    fun getCookies(): CookieJar2 {
        return controller.cookies
    }

    fun getExtensions(): ExtensionHub {
        return controller.extensions
    }

    fun getJavascript() : JsInterceptorRegistry{
        return controller.javascript
    }

    fun getNavigator(): NavigationController {
        return controller.navigator;
    }

    fun getRequests(): WebRequestHandler {
        return controller.requests;
    }

}
