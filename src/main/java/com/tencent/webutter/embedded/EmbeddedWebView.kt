package com.tencent.webutter.embedded

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import app.webview.WebViewHost
import cp.ExtensionHub
import bridge.callback.JsInterceptorRegistry
import app.webview3.NavigationController
import app.dorratix.WebRequestHandler
import java.lang.ref.WeakReference
import web.controller.WebViewController
import yo.ConfigOptions
import yo.WebConfigs
import zo.CookieJar2

@SuppressLint("ViewConstructor")
class EmbeddedWebView(context: Context, channelName: String)
    : FrameLayout(context) {

    val shell = WebViewHost(this, channelName)

    fun attachActivity(ref: WeakReference<Activity>) {
        shell.setActivity(ref)
    }

    // do not disable event propagation by default
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Without a controller there are no configs to read, so touches propagate normally.
        if (!shell.hasController()) {
            return super.dispatchTouchEvent(ev)
        }
        // Touch dispatch defaults to enabled when the option is unset; when disabled, returning
        // false makes this view and its children ignore the event.
        return if (configs.get(ConfigOptions.EMBED_TOUCH_ENABLED, true)) {
            super.dispatchTouchEvent(ev)
        } else {
            false
        }
    }

    /**
     * These getters read shell.controller on every access, so they reflect whichever controller
     * the shell currently holds.
     */
    val configs: WebConfigs
        get() {
            return shell.controller.configs
        }

    val controller: WebViewController
        get() {
            return shell.controller
        }

    val cookies: CookieJar2
        get() {
            return shell.controller.cookies
        }

    val extensions: ExtensionHub
        get() {
            return shell.controller.extensions
        }

    val javascript: JsInterceptorRegistry
        get() {
            return shell.controller.javascript
        }


    val navigator: NavigationController
        get() {
            return shell.controller.navigator
        }

    val requests: WebRequestHandler
        get() {
            return shell.controller.requests
        }
}
