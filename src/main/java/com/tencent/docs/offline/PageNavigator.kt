/*
 * Loads pages by asking the SDK core to switch content into a DocWebPage container, instead of
 * calling loadUrl on a web view. The pageInit callback wires that container to the owning
 * controller, and the returned container is then attached to it.
 */
package com.tencent.docs.offline

import android.content.MutableContextWrapper
import app.offline.ipc.DocWebPage
import app.webview.tbs.NavigatorImpl
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.UserInfoManager
import java.lang.ref.WeakReference
import web.controller.JsBridgeApi

class PageNavigator(private val owner: OfflineWebViewController): NavigatorImpl() {
    /**
     * A non-null agent is modified by enableOfflineInUserAgent before it is set. A null argument
     * only reads the agent back, and the result is null when there is no web view.
     */
    override fun userAgent(newUA: String?): String? {
        newUA?.let {
            webView?.settings?.userAgentString = OfflineSDK.getManager(UserInfoManager::class.java).enableOfflineInUserAgent(it)
        }
        return webView?.settings?.userAgentString
    }

    /**
     * A null url becomes an empty string. Only headers are forwarded; params is not passed to
     * switchContent.
     */
    override fun loadUrl(url: String?,headers: Map<String, String>?, params: Map<String, Any>?) {
        OfflineSDK.coreAPI.switchContent<DocWebPage>(
            url ?: "",
            mapOf(
                "headers" to headers
            ),
            {
                // startLoad
                owner.extensions.dispatch("docs.startLoad", mapOf("url" to url), JsBridgeApi.DefaultResult())
            },
            {
                // pageInit
                owner.containerWebView = it
                it.registerJsBridgeCallExecutor(owner)
                it.webViewClient = owner.viewClient
                val context = it.webView.context
                (context as MutableContextWrapper).baseContext = shell2.getContext()
                it.webView.webChromeClient = owner.chromeClient
                it.webView.webChromeClientExtension = owner.chromeClientExt
                it.webView.webViewClientExtension = owner.viewClientExt
                // The reference is weak so the container does not keep the controller's extensions
                // alive.
                it.bridge = WeakReference(owner.extensions)
            },
            owner.defaultContainerType
        ).also {
                // This is dispatched after switchContent returns and before the container is
                // attached and added to the view tree.
                owner.extensions.dispatch("docs.nativeStartLoadURL", mapOf("url" to url), JsBridgeApi.DefaultResult())
                owner.attachContainerWebView(it)
        }
    }
}
