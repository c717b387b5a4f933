/*
 * Turns JSON arguments sent by a page into calls on the SDK's background web-view service manager,
 * with every call scoped to the parentHost given at construction. Each helper reads its fields
 * from the JSON object and wraps the manager's result as the data of a Response. createWebView
 * alone answers later, through a callback, after posting its work to the main handler. Subclasses
 * choose which method names reach these helpers.
 */
package app.bridge

import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import offline.AppRuntime
import app.offline.bridge.BaseJsApiHandler
import org.json.JSONObject

abstract class BridgeBase(val parentHost: String): BaseJsApiHandler() {

    fun createWebView(
        jsonObject: JSONObject,
        jsCallback: (JSBridgeCallHandler.Response) -> Unit
    ) {
        // The url is read before posting, so a missing "url" key throws JSONException on the
        // calling thread and jsCallback is never called.
        val url = jsonObject.getString("url")
        // Creating a child web view runs off the calling thread, on the main thread that destroys
        // it; the result reaches the page only through jsCallback.
        AppRuntime.mainHandler.post {
            val response = JSBridgeCallHandler.Response(
                data = manager.createSubProcessWebView(parentHost, url)
            )
            jsCallback(response)
        }
    }

    fun destroyWebView(jsonObject: JSONObject): JSBridgeCallHandler.Response {
        val id = jsonObject.getString("id")
        return JSBridgeCallHandler.Response(data = manager.destroySubProcessWebView(parentHost, id))
    }

    fun sendToChild(jsonObject: JSONObject): JSBridgeCallHandler.Response {
        val id = jsonObject.getString("id")
        val func = jsonObject.getString("func")
        // "args" must be a JSON array; getJSONArray throws if it is absent or of another type.
        val args = jsonObject.getJSONArray("args")
        return JSBridgeCallHandler.Response(data = manager.sendToChild(parentHost, id, func, args))
    }

    fun sendToParent(jsonObject: JSONObject): JSBridgeCallHandler.Response {
        val func = jsonObject.getString("func")
        val args = jsonObject.getJSONArray("args")
        return JSBridgeCallHandler.Response(data = manager.sendToParent(parentHost, func, args))
    }

    /**
     * The custom getter asks OfflineSDK for the manager on every access instead of storing it
     * once.
     */
    val manager: BackgroundWebViewServiceManager
        get() = OfflineSDK.getManager(BackgroundWebViewServiceManager::class.java)


    /**
     * Open so subclasses can supply another value; the base returns "docx".
     */
    open val fileType: String
        get() = "docx"
}
