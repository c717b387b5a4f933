/*
 * Runs a WebView from the com.tencent.smtt SDK behind the shared GenericWebViewController base,
 * and supplies its own cookie, JavaScript-bridge and navigator implementations through the factory
 * overrides. onCreate registers onConfigChange and then calls initWebView. initWebView creates the
 * view only once, hands http(s) downloads to an external activity, attaches the chrome and view
 * clients, sets a background that follows dark mode and applies settings from configs. Later
 * config changes reapply the debugging, user-agent and JavaScript flags, and onDestroy destroys
 * the view and clears the field.
 */
package com.tencent.webutter.tbs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup.LayoutParams
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import util.ThreadUtils
import app.webview.tbs.NavigatorImpl
import app.webview.tbs.CookieStoreImpl
import app.webview.tbs.JsBridgeImpl
import app.webview.tbs.TbsChromeClient
import app.webview.tbs.ProxyMediaPermissionClient
import app.webview.tbs.ControllerWebViewClient
import app.webview.tbs.ResourceReportClientExtension
import bridge.callback.JsInterceptorRegistry
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.td_theme_plugin.TdThemePlugin
import web.controller.GenericWebViewController
import web.controller.JsBridgeApi
import web.controller.ViewModule
import web.controller.WebViewController
import web.controller.StartupParams
import webconfig.ConfigOptions
import webcookie.CookieJar2
import app.webview3.NavigationController

@Keep
class TbsWebViewController : GenericWebViewController<WebView>() {
    /**
     * Null until initWebView runs and null again after onDestroy.
     */
    var webView: WebView? = null
    val chromeClient = TbsChromeClient(this);
    val viewClient = ControllerWebViewClient(this);
    val chromeClientExt = ProxyMediaPermissionClient(this)
    val viewClientExt = ResourceReportClientExtension(this)


    override fun currentWebView(): WebView? {
        return webView
    }

    override fun createCookieManager(): CookieJar2 {
        return CookieStoreImpl()
    }

    override fun createJavascriptEngine(): JsInterceptorRegistry {
        return JsBridgeImpl()
    }

    override fun createPageNavigator(): NavigationController {
        return NavigatorImpl()
    }

    private fun initWebView() {
        // A view is built only while the field is null. A second call reuses the existing WebView,
        // keeps its download listener and container slot, and only reapplies the settings below.
        if (this.webView == null) {
            val webView = WebView(shell.getContext())
            this.webView = webView
            // open http(s) downloads in an external browser
            webView.setDownloadListener { url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long ->
                WebViewController.trace.info(
                    "[onDownloadStart] url: " + url + ", userAgent: " + userAgent + ", contentDisposition: "
                            + contentDisposition + ", mimetype: " + mimetype + ", contentLength: " + contentLength
                )
                // Any other scheme, for example a blob: or data: URL, is only logged and is never
                // opened.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // The BROWSABLE category limits resolution to activities that declare they can
                    // be opened from a link.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.data = Uri.parse(url)
                    // Without an activity able to handle the intent, the download is logged
                    // and dropped.
                    try {
                        ContextCompat.startActivity(shell.getContext(), intent, null)
                    } catch (e: ActivityNotFoundException) {
                        WebViewController.trace.info("[onDownloadStart] no activity for url: " + url)
                    }
                }
            }
            shell.getContainer().addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        // This branch can only turn debugging on, so a false config leaves any earlier global
        // setting untouched; onConfigChange, by contrast, writes both true and false.
        if (configs[ConfigOptions.debuggingEnabled, false]) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView?.let { wv ->
            wv.webChromeClient = chromeClient
            wv.webViewClient = viewClient

            wv.removeJavascriptInterface("searchBoxJavaBridge_")
            // 获取到焦点
            wv.isFocusable = true
            wv.isFocusableInTouchMode = true
            if (configs[ConfigOptions.autoFocus, true]) {
                try {
                    webView?.requestFocus()
                } catch (e: Throwable) {

                }
            }
            // The extension may be null, in which case the safe call skips clearing the vertical
            // track drawable.
            val ext: IX5WebViewExtension? = wv.x5WebViewExtension
            ext?.setVerticalTrackDrawable(null)

            // In dark mode the view gets a fully opaque dark background; otherwise it gets white.
            if (TdThemePlugin.resolveDarkMode(shell.getContext())) {
                wv.setBackgroundColor(Color.argb(255, 0x13, 0x14, 0x14));
            } else {
                wv.setBackgroundColor(Color.WHITE)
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
            ex.setAppCacheEnabled(true)
            ex.mediaPlaybackRequiresUserGesture = false
            // Images start off and are switched back on by a task posted through
            // ThreadUtils.postDelayed with a delay of 10, after which the view loads images
            // normally.
            ex.loadsImagesAutomatically = false
            ThreadUtils.postDelayed(10) {
                ex.loadsImagesAutomatically = true
            }
            ex.pluginState = WebSettings.PluginState.ON

            // compatibility mode: allow passive mixed http content (e.g. images), block active content
            ex.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Ignores newConfig and rereads configs. The full userAgent value replaces the agent instead
     * of being appended as a suffix, and a null value keeps the current agent.
     */
    private fun onConfigChange(newConfig: Map<String, Any>) {
        // This uses the platform android.webkit.WebView switch, whereas initWebView calls the one
        // on the SDK's WebView class.
        android.webkit.WebView.setWebContentsDebuggingEnabled(configs[ConfigOptions.debuggingEnabled, false])
        configs[ConfigOptions.userAgent, null]?.let {
            webView?.settings?.userAgentString = it
        }
        webView?.settings?.javaScriptEnabled =
            configs[ConfigOptions.javascriptEnabled, true]
    }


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
                // Focus is requested on the SDK view's inner view, and the result is false
                // whenever either the WebView or that inner view is null.
                return webView?.view?.requestFocusFromTouch() ?: false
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

    override fun onCreate(startupParams: Map<String, Any?>) {
        // The listener is registered before the view exists; until initWebView assigns webView,
        // the safe calls in onConfigChange skip the view settings.
        configs.addChangeListener(this::onConfigChange)
        initWebView()
    }


    override fun onDestroy() {
        // Base teardown runs first, and then the view is destroyed and the field is cleared, so
        // isReady and currentWebView see null afterwards.
        super.onDestroy()
        webView?.destroy()
        webView = null
    }
}
