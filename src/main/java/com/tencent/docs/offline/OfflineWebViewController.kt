/*
 * Shows a DocWebPage container inside a generic web controller, keeps one attached container at a
 * time, and routes the container's JS bridge calls into the controller's extension dispatcher.
 * PageNavigator.loadUrl obtains a container, wires its clients during page init, and then calls
 * attachContainerWebView, which adds the view to the shell's container. The web view's context is
 * a MutableContextWrapper whose base is swapped. It points at the current activity on attach or
 * when the activity changes, and goes back to the application context on detach. onDestroy
 * performs a full detach, which also strips the clients and the bridge registration.
 */
package com.tencent.docs.offline

import android.annotation.SuppressLint
import android.app.Activity
import android.content.MutableContextWrapper
import android.view.ViewGroup
import androidx.annotation.Keep
import webconfig.ConfigOptions
import webcookie.CookieJar2
import app.offline.bridge.JsBridgeCallExecutor
import app.offline.ipc.DocWebPage
import app.webview.tbs.CookieStoreImpl
import app.webview.tbs.JsBridgeImpl
import app.webview.tbs.ProxyMediaPermissionClient
import app.webview.tbs.ControllerWebViewClient
import app.webview.tbs.ResourceReportClientExtension
import app.webview3.NavigationController
import bridge.callback.JsInterceptorRegistry
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.UserInfoManager
import offline.getClassTag
import offline.truncate
import java.lang.ref.WeakReference
import web.controller.JsBridgeApi
import web.controller.GenericWebViewController
import web.controller.ViewModule

/**
 * 将离线SDK的范型是WebView
 */
@Keep
open class OfflineWebViewController : GenericWebViewController<WebView>(), JsBridgeCallExecutor {

    /**
     * Held weakly so the controller never keeps a finished activity alive. It is read again on
     * every attach and every activity change.
     */
    private var currentActivityContext: WeakReference<Activity>? = null
    /**
     * Set by PageNavigator's pageInit callback and cleared in onDestroy. currentWebView reads
     * through this field, so it returns null while no container is set.
     */
    internal var containerWebView: DocWebPage? = null
    /**
     * These clients are created once per controller and reused for every container that
     * PageNavigator wires up.
     */
    internal val chromeClient = DocWebPage.FullscreenVideoHelper(this)
    internal val viewClient = ControllerWebViewClient(this)
    internal val chromeClientExt = ProxyMediaPermissionClient(this)
    internal val viewClientExt = ResourceReportClientExtension(this)

    /**
     * Does nothing if the activity has been collected, no view is attached, or the context is not
     * a MutableContextWrapper.
     */
    private fun attachCurrentActivityContext() {
        val activity = this.currentActivityContext?.get()
        if (activity != null) {
            val context = currentWebView()?.context
            val mutableContext = if(context is MutableContextWrapper) context else null
            mutableContext?.baseContext = activity
        }
    }

    fun detachWebView() {
        detachPreviousWebView()
    }

    /**
     * With fullDetach false, only the context is reset, and the container keeps this controller's
     * clients and bridge registration. onDestroy passes true so the old container stops calling
     * back into the destroyed controller.
     */
    private fun detachPreviousWebView(fullDetach: Boolean = false) {
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "detachPreviousWebView ${containerWebView}".truncate())
        containerWebView?.apply {
            detachFrom { webView ->
                if (fullDetach) {
                    this.unregisterJsBridgeCallExecutor(this@OfflineWebViewController)
                    this.webViewClient = WebViewClient()
                    this.webView.webChromeClient = null
                    this.webView.webChromeClientExtension = null
                    this.webView.webViewClientExtension = null
                    this.bridge?.clear()
                }
                // Rebasing onto the application context drops the view's reference to the activity
                // it is leaving.
                val context = this.webView.context
                (context as MutableContextWrapper).baseContext = OfflineSDK.applicationContext
            }
        }
    }

    /**
     * Registered as a config listener in onCreate. It reapplies settings to the current web view
     * using defaults: debugging is on unless in production, and JavaScript is on.
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun onConfigChange(map:Map<String, Any>) {
        WebView.setWebContentsDebuggingEnabled(configs[ConfigOptions.debuggingEnabled, !OfflineSDK.isProduction])
        configs[ConfigOptions.userAgent, null]?.let {
            // The configured agent goes through enableOfflineInUserAgent first, as in
            // PageNavigator.userAgent.
            currentWebView()?.settings?.userAgentString = OfflineSDK.getManager(UserInfoManager::class.java).enableOfflineInUserAgent(it)
        }
        currentWebView()?.settings?.javaScriptEnabled = configs[ConfigOptions.javascriptEnabled, true]

    }

    /**
     * Both overloads only forward the call as an extension event and return true, so every bridge
     * call counts as handled.
     */
    override fun handleJsBridgeCall(requestUrl: String, webviewUrl: String?): Boolean  {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "handleJsBridgeCall $requestUrl".truncate())
        extensions.dispatch("jsbridge.tdocsjsinterface.call.url", mapOf("url" to requestUrl), JsBridgeApi.DefaultResult())
        return true
    }

    override fun handleJsBridgeCall(namespace: String, method: String, args: String?,webviewUrl: String?): Boolean {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "handleJsBridgeCall namespace:$namespace, method:${method}, args:$args".truncate())
        extensions.dispatch("jsbridge.jsinterface.call.args", mapOf("namespace" to namespace, "method" to method, "args" to args), JsBridgeApi.DefaultResult())
        return true
    }

    /**
     * The superclass is notified first. Then the new reference is stored, and the live view is
     * rebased onto it at once.
     */
    override fun onActivityChanged(ref: WeakReference<Activity>) {
        super.onActivityChanged(ref)
        this.currentActivityContext = ref
        attachCurrentActivityContext()
    }

    open val defaultContainerType: String
        get() = "default"

    /**
     * Unlike onConfigChange, this only ever turns debugging on. It sends the user agent to the
     * SDK-wide feature API instead of to a web view.
     */
    override fun onCreate(startupParams: Map<String, Any?>) {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "onCreate $this".truncate())
        configs.addChangeListener(this::onConfigChange)
        if (configs[ConfigOptions.debuggingEnabled, !OfflineSDK.isProduction]) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        configs[ConfigOptions.userAgent, null]?.let {
            OfflineSDK.offlineFeatureAPI.setUserAgent(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "onDestroy $this".truncate())
        // A full detach runs before the field is nulled, while the old container is still
        // reachable.
        detachPreviousWebView(true)
        containerWebView =  null
    }

    override fun currentWebView(): WebView? {
        return this.containerWebView?.view
    }

    override fun createJavascriptEngine(): JsInterceptorRegistry {
        return JsBridgeImpl()
    }

    override fun createCookieManager(): CookieJar2 {
        return CookieStoreImpl()
    }

    override fun createPageNavigator(): NavigationController {
        return PageNavigator(this)
    }

    override fun createViewController(): ViewModule {
        return object : ViewModule {
            /**
             * Readiness means the view accepted touch focus. It is false when no container is
             * attached.
             */
            override fun isReady(): Boolean =
                currentWebView()?.view?.requestFocusFromTouch() ?: false
        }
    }

    /**
     * Detaching is skipped when the same container comes again. A repeat attach therefore only
     * refreshes the context and re-adds the view.
     */
    internal fun attachContainerWebView(container: DocWebPage) {
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "attachContainerWebView $container".truncate())
        if (container == containerWebView) {
            OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "same container, no need to change".truncate())
        } else {
            OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "switched container, attach new container old: ${containerWebView}, new: $container".truncate())
            detachPreviousWebView()
        }
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "setup container to use".truncate())
        attachCurrentActivityContext()
        container.attachTo { webView ->
            shell.getContainer().addView(webView, ViewGroup.LayoutParams(-1, -1))
            if (configs[ConfigOptions.autoFocus, true]) {
                // Focus failures are swallowed so that attaching still completes.
                try {
                    webView.requestFocus()
                } catch (e: Throwable) {
                }
            }
        }

    }

}
