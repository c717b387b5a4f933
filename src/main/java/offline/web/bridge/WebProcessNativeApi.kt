/*
 * Implements OfflineCallbackService by logging each incoming call, with the message passed through
 * truncate, and forwarding it to clientHandler. While clientHandler is null, every call is logged
 * and then dropped without error. The methods declare RemoteException to match the IPC client they
 * call and add no handling of their own.
 */
package offline.web.bridge

import android.os.RemoteException
import app.offline.ipc.WebProcessClientApi
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import offline.getClassTag
import offline.truncate
import tdoc.webview.OfflineCallbackService

object WebProcessNativeApi : OfflineCallbackService {
    /**
     * Mutable singleton state assigned from outside; calls that arrive before it is set are not
     * forwarded.
     */
    var clientHandler: WebProcessClientApi? = null

    @Throws(RemoteException::class)
    override fun reportStatus(secretId: String?, type: Int, dver: String?) {
        OfflineSDK.logger.d(
            "tdocOfflineSdk_${getClassTag(this)}",
            "WebProcessNativeAPI mapDocumentVersion secretId:$secretId, type:$type, dver:$dver".truncate()
        )
        // The secretId, type and dver are passed to reportDocumentEvent unchanged.
        clientHandler?.reportDocumentEvent(secretId, type, dver)
    }

    @Throws(RemoteException::class)
    override fun handleJsonPayload(json: String?) {
        OfflineSDK.logger.d(
            "tdocOfflineSdk_${getClassTag(this)}",
            "WebProcessNativeAPI callClient $json".truncate()
        )
        // The raw JSON string goes to openDocument without being parsed here.
        clientHandler?.openDocument(json)
    }

    @Throws(RemoteException::class)
    override fun handleBridgeCall(
        callHandler: JSBridgeCallHandler?,
        args: Array<String>,
        webView: WebView,
        domain: String,
    ) {
        // The WebView's hashCode is sent on as its decimal string, next to the domain and the
        // request.
        val webViewHashCode = webView.hashCode()
        OfflineSDK.logger.d(
            "tdocOfflineSdk_${getClassTag(this)}",
            "WebProcessNativeAPI handleClientLock request:${args[0]}, domain:$domain, webViewHashCode:$webViewHashCode".truncate()
        )
        // args[0] is passed on its own and again inside the full args array. An empty args array
        // already throws at the log call above. A null callHandler sends a null protocol.
        clientHandler?.loadDocument(callHandler?.getProtocol(), domain, args[0], webViewHashCode.toString(), args)
    }

    @Throws(RemoteException::class)
    override fun notifyNative(data: String?) {
        OfflineSDK.logger.d(
            "tdocOfflineSdk_${getClassTag(this)}",
            "WebProcessNativeAPI notifyNative $data".truncate()
        )
        clientHandler?.notifyNative(data)
    }

    @Throws(RemoteException::class)
    override fun removeDocumentVersion(secretId: String?) {
        OfflineSDK.logger.d(
            "tdocOfflineSdk_${getClassTag(this)}",
            "WebProcessNativeAPI removeDocumentVersion secretId:$secretId".truncate()
        )
        clientHandler?.removeDocumentVersion(secretId)
    }
}
