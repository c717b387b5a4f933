/*
 * A FrameLayout that builds a WebViewHost from itself and a channel name, and exposes parts of
 * that host's controller as read-only properties. Each property getter asks the host for its
 * controller on every access instead of keeping a copy, so it follows whatever controller the host
 * holds at that moment. Touch dispatch checks whether a controller exists before it reads the
 * configs.
 */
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
import webconfig.ConfigOptions
import webconfig.WebConfigs
import webcookie.CookieJar2

@SuppressLint("ViewConstructor")
class EmbeddedWebView(context: Context, channelName: String)
    : FrameLayout(context) {

    /**
     * Created during construction with this view as its container, so it exists before any getter
     * or touch dispatch runs.
     */
    val shell = WebViewHost(this, channelName)

    fun attachActivity(ref: WeakReference<Activity>) {
        shell.setActivity(ref)
    }

    // do not disable event propagation by default
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Reading configs needs the controller, so before one exists touches always take the
        // default FrameLayout path.
        if (!shell.hasController()) {
            return super.dispatchTouchEvent(ev)
        }
        // EMBED_TOUCH_ENABLED defaults to true; when it is set to false, the method returns false
        // and the event never reaches this layout's children.
        return if (configs.get(ConfigOptions.EMBED_TOUCH_ENABLED, true)) {
            super.dispatchTouchEvent(ev)
        } else {
            false
        }
    }

    val configs: WebConfigs
        get() {
            // Resolved on each read, so a value taken earlier may belong to a controller the host
            // no longer holds.
            return shell.getController().configs
        }

    val controller: WebViewController
        get() {
            return shell.getController()
        }

    val cookies: CookieJar2
        get() {
            return shell.getController().cookies
        }

    val extensions: ExtensionHub
        get() {
            return shell.getController().extensions
        }

    val javascript: JsInterceptorRegistry
        get() {
            return shell.getController().javascript
        }


    val navigator: NavigationController
        get() {
            return shell.getController().navigator
        }

    val requests: WebRequestHandler
        get() {
            return shell.getController().requests
        }
}
