/*
 * Serves the main process's calls into the web process through the WebProcessService stub. Preload
 * requests go to BackgroundWebViewServiceManager, and their results return through the
 * PreloadCallback. launchWebView delivers a main-process result to the JS bridge callback of a
 * waiting WebView. registerClientApi stores the reverse channel that WebService clears on unbind.
 */
package com.tencent.tdocsdk.web.process

import offline.web.bridge.WebProcessNativeApi
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import app.container.OfflineWebViewClient
import app.offline.ipc.PreloadCallback
import app.offline.ipc.WebProcessClientApi
import app.offline.ipc.WebProcessService
import offline.getClassTag
import offline.truncate

class WebServiceBinder : WebProcessService.WebProcessServiceStub() {
    override fun startPreload(domain: String, functionCall: String, callback: PreloadCallback) {
        "callPreload from main process for domain:$domain, call: $functionCall".also { OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", it.truncate()) }
        OfflineSDK.getManager(BackgroundWebViewServiceManager::class.java)
            .callPreload(domain, functionCall) {
                "callback for domain:$domain, call: $functionCall, callback: $it".also { OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this@WebServiceBinder)}", it.truncate()) }
                callback.onPreload(it)
            }
    }

    override fun launchWebView(
        protocol: String?, args: Array<out String>, method: String,
        webViewHashCode: String?, domain: String, value: String?, errorCode: String?, errorMsg: String?
    ) {
        "preloadCallback from main process for domain:$domain, value: $value".also { OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", it.truncate()) }
        val bm = OfflineSDK.getManager(BackgroundWebViewServiceManager::class.java)
        // The result is dropped unless the domain's current WebView has the same hashCode the call
        // carried, so a replaced WebView never receives a stale reply.
        val webView = bm.getServiceByHost(domain)?.webView.takeIf { it.hashCode().toString() == webViewHashCode }
        val client = webView?.webViewClient
        val handler = (client as? OfflineWebViewClient)?.jsApiCallExecutor?.getHandler(protocol)
        // The handler matching protocol supplies the callback; a missing callback id becomes an
        // empty string.
        handler?.getCallback()?.invoke(webView!!, handler.extractCallbackID(method, args as Array<String>) ?: "", JSBridgeCallHandler.Response(
            errorCode,
            errorMsg,
            value
        ))
    }

    override fun registerClientApi(webAPI: WebProcessClientApi) {
        WebProcessNativeApi.clientHandler = webAPI
    }

    override fun clearCache() {
        // Only logs; nothing is cleared.
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "sniffing WebService".truncate())
    }
}
