/*
 * Runs the platform android.webkit.WebView behind the shared GenericWebViewController base, and
 * supplies its own cookie, JavaScript-bridge and navigator implementations through the factory
 * overrides. onCreate registers onConfigChange on configs and then calls initWebView. initWebView
 * builds the WebView inside the shell's container, attaches the two clients held in fields and
 * applies settings read from configs. Later config changes reapply the debugging, user-agent and
 * JavaScript flags to the live view, and onDestroy destroys the view and clears the field.
 */
package com.tencent.webutter.os

import android.view.ViewGroup.LayoutParams
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.Keep
import app.webview3.NavigationController
import web.controller.GenericWebViewController
import web.controller.JsBridgeApi
import web.controller.ViewModule
import web.controller.WebViewController
import web.controller.StartupParams
import webview.bridge.WebChromeClientImpl
import webview.bridge.WebCookieManager
import webview.bridge.WebViewJavascriptBridge
import webview.bridge.WebViewNavigator
import systemweb.WebViewClientImpl
import bridge.callback.JsInterceptorRegistry
import webconfig.ConfigOptions
import webcookie.CookieJar2
import util.ThreadUtils

@Keep
class SystemWebViewController : GenericWebViewController<WebView>() {
    var webView: WebView? = null
    /**
     * Both clients receive this controller when it is constructed, before any WebView exists, and
     * are attached to the view only in initWebView.
     */
    val chromeClient = WebChromeClientImpl(this)
    val viewClient = WebViewClientImpl(this)


    override fun currentWebView(): WebView? {
        return webView
    }

    override fun createCookieManager(): CookieJar2 {
        return WebCookieManager()
    }

    override fun createJavascriptEngine(): JsInterceptorRegistry {
        return WebViewJavascriptBridge()
    }

    override fun createPageNavigator(): NavigationController {
        return WebViewNavigator()
    }

    private fun initWebView() {
        this.webView = WebView(shell.getContext())
        shell.getContainer().addView(this.webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // A process-wide static switch that stays off when the config holds no value, and it
        // applies to every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(configs[ConfigOptions.debuggingEnabled, false])

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView?.let { wv ->
            wv.webChromeClient = chromeClient
            wv.webViewClient = viewClient

            wv.removeJavascriptInterface("searchBoxJavaBridge_")
            // 获取到焦点
            wv.isFocusable = true
            wv.isFocusableInTouchMode = true
            // autoFocus defaults to true, and any Throwable from requestFocus is swallowed so the
            // rest of the setup still runs.
            if (configs[ConfigOptions.autoFocus, true]) {
                try {
                    webView?.requestFocus()
                } catch (e: Throwable) {

                }
            }
        }

        val settings = webView?.settings!!
        settings.let { ex ->
            ex.userAgentString =
                ex.userAgentString + (configs[ConfigOptions.userAgent.suffix(), null] ?: "")
            ex.javaScriptEnabled = configs[ConfigOptions.javascriptEnabled, true]
            ex.saveFormData = false
            ex.savePassword = false
            ex.displayZoomControls = false
            ex.builtInZoomControls = true
            ex.loadWithOverviewMode = true

            ex.useWideViewPort = true
            ex.allowFileAccess = false
            ex.allowContentAccess = true
            ex.allowFileAccessFromFileURLs = false
            ex.allowUniversalAccessFromFileURLs = false
            ex.databaseEnabled = true
            ex.domStorageEnabled = true
            ex.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

            ex.mediaPlaybackRequiresUserGesture = false
            // Images are switched off here and switched back on by a task posted through
            // ThreadUtils.postDelayed with a delay of 10, so the view ends up with images enabled
            // once that task has run.
            ex.loadsImagesAutomatically = false
            ThreadUtils.postDelayed(10) {
                ex.loadsImagesAutomatically = true
            }
            ex.pluginState = WebSettings.PluginState.ON
        }
    }


    /**
     * The anonymous ViewModule passes every callback to the interface defaults except isReady.
     * isReady reports whether the WebView took touch-mode focus, and it returns false once the
     * view is null.
     */
    override fun createViewController(): ViewModule {
        return object : ViewModule {
            override fun initialize(controller: WebViewController, startupParams: StartupParams) {
                super.initialize(controller, startupParams)
            }

            override fun handleShellCall(
                action: String,
                params: Map<String, Any?>,
                result: JsBridgeApi.JsBridgeResult
            ): Boolean {
                return super.handleShellCall(action, params, result)
            }

            override fun isReady(): Boolean {
                return webView?.requestFocusFromTouch() ?: false
            }

            override fun onDestroy() {
                super.onDestroy()
            }

            override fun onStart() {
                super.onStart()
            }

            override fun onStop() {
                super.onStop()
            }

            override fun attachController(controller: WebViewController) {
                super.attachController(controller)
            }
        }
    }

    /**
     * Ignores newConfig and rereads configs instead. Unlike initWebView, the full userAgent value
     * replaces the agent rather than being appended as a suffix, and a null value leaves the
     * current agent in place.
     */
    private fun onConfigChange(newConfig: Map<String, Any>) {
        WebView.setWebContentsDebuggingEnabled(configs[ConfigOptions.debuggingEnabled, false])
        configs[ConfigOptions.userAgent, null]?.let {
            webView?.settings?.userAgentString = it
        }
        webView?.settings?.javaScriptEnabled =
            configs[ConfigOptions.javascriptEnabled, true]
    }

    override fun onCreate(startupParams: Map<String, Any?>) {
        configs.addChangeListener(this::onConfigChange)
        initWebView()
    }


    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        webView = null
    }

}
