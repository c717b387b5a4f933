/*
 * Declares callbacks for reporting an offline id's status code and message, handling JSON
 * payloads, handling a bridge call from a WebView and its domain, notifying native code and
 * removing a document version. Every method may throw RemoteException, and handleJsonPayload may
 * also throw JSONException.
 */
package tdoc.webview

import android.os.RemoteException
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import org.json.JSONException

interface OfflineCallbackService {
    @Throws(RemoteException::class)
    fun reportStatus(offlineId: String?, statusCode: Int, message: String?)

    @Throws(RemoteException::class, JSONException::class)
    fun handleJsonPayload(payload: String?)

    @Throws(RemoteException::class)
    fun handleBridgeCall(
        callHandler: JSBridgeCallHandler?,
        args: Array<String>,
        webView: WebView,
        domain: String
    )

    @Throws(RemoteException::class)
    fun notifyNative(payload: String?)

    @Throws(RemoteException::class)
    fun removeDocumentVersion(offlineId: String?)
}
