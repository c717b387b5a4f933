package com.tencent.docs.offline

import android.content.MutableContextWrapper
import app.webview.tbs.NavigatorImpl
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.UserInfoManager
import java.lang.ref.WeakReference
import web.controller.DispatchCallback

class PageNavigator(private val controller: OfflineWebViewController): NavigatorImpl() {
    /**
     * A null newUA only reads back the current string; a non-null one is augmented by
     * enableOfflineInUserAgent.
     */
    override fun updateUserAgent(newUA: String?): String? {
        newUA?.let {
            currentWebView()?.settings?.userAgentString = OfflineSDK.getManager(UserInfoManager::class.java).enableOfflineInUserAgent(it)
        }
        return currentWebView()?.settings?.userAgentString
    }

    override fun loadUrl(url: String?,headers: Map<String, String?>?, params: Map<String, Any?>?) {
        // A null url is passed on as an empty string.
        OfflineSDK.getCoreAPI().switchContent(
            url ?: "",
            mapOf(
                "headers" to headers
            ),
            {
                // startLoad
                controller.extensions.dispatch("docs.startLoad", mapOf("url" to url), DispatchCallback.Empty())
            },
            {
                // pageInit
                controller.containerWebView = it
                // Runs when the page initialises; wires the container to this controller so bridge
                // calls and client callbacks reach it.
                it.registerJsBridgeCallExecutor(controller)
                it.webViewClient = controller.viewClient
                val context = it.webView.context
                (context as MutableContextWrapper).baseContext = shell2.baseContext
                it.webView.webChromeClient = controller.chromeClient
                it.webView.webChromeClientExtension = controller.chromeClientExt
                it.webView.webViewClientExtension = controller.viewClientExt
                it.attachExtensions(WeakReference(controller.extensions))
            },
            controller.defaultContainerType
        ).also {
                // The returned container is attached here, after switchContent returns;
                // attachContainerWebView detaches any different previous container first.
                controller.extensions.dispatch("docs.nativeStartLoadURL", mapOf("url" to url), DispatchCallback.Empty())
                controller.attachContainerWebView(it)
        }
    }
}
