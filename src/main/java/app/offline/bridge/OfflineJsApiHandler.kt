/*
 * Routes named JavaScript bridge calls from a WebView to native offline services: snapshot
 * creation and deletion, manual document caching, runtime status, local config lookup, database
 * requests and document version mapping. handle dispatches on the method name and returns true for
 * every name it lists and false for any other. Arguments arrive as JSON text in args[0]. Calls
 * that need a reply go through the call handler's processCall, which takes a returned Response, or
 * processCallAsync, which takes a response callback; with a null call handler these methods do
 * nothing but still return true. The companion reads entries of the "Offline" section from
 * ConfigManager.
 */
package app.offline.bridge

import android.content.Context
import android.util.DisplayMetrics
import app.config3.BaseConfigManager
import app.container.DatabaseProvider
import app.snapshot.SnapshotManager
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import com.tencent.tdocsdk.offline.OfflineManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocId
import com.tencent.tdocsdk.web.DomainManager.Companion.parseDocUrl
import offline.JsonConverter
import offline.AppRuntime
import offline.BidResolver
import offline.db.DatabaseBridge
import offline.getClassTag
import offline.truncate
import tdoc.webview.OfflineCallbackService
import kotlin.math.ceil
import org.json.JSONArray
import org.json.JSONObject

/**
 * JS API handler for offline features.
 */
class OfflineJsApiHandler(
    private val webNativeApi: OfflineCallbackService,
    databaseProvider: DatabaseProvider,
) : BaseJsApiHandler() {
    /**
     * Built once per handler from the provider, so every clientDatabaseRequest on this handler
     * shares the same bridge.
     */
    private val databaseBridge = DatabaseBridge(databaseProvider)

    override fun handle(
        callHandler: JSBridgeCallHandler?,
        webview: com.tencent.smtt.sdk.WebView,
        url: String,
        method: String,
        args: Array<String>,
    ): Boolean {
        when (method) {
            "notifyNative" -> {
                // args[0] is forwarded as raw text; an empty args array throws out of handle here
                // and in every branch that reads args[0].
                webNativeApi.notifyNative(args[0])
                return true
            }
            "callClient" -> {
                webNativeApi.handleJsonPayload(args[0])
                return true
            }
            "generateNativeSnapshot" -> {
                // All five keys are required: getString and getInt throw JSONException when one is
                // missing, and nothing in this branch catches it. The "snapshot" value is passed
                // as snapshotTime and "type" as oldkey.
                val obj = JSONObject(args[0])
                val snapshotUrl = obj.getString("url")
                val width = obj.getInt("width")
                val height = obj.getInt("height")
                val snapshotTime = obj.getString("snapshot")
                val oldkey = obj.getString("type")
                SnapshotManager.handleGenerateSnapshot(snapshotUrl, width, height, snapshotTime, oldkey)
                return true
            }
            "deleteNativeSnapshot" -> {
                val obj = JSONObject(args[0])
                val snapshotUrl = obj.getString("url")
                // optInt gives 0 when width is absent or not numeric, and takeIf turns 0 or a
                // negative value into null. For example, {"url":"u"} reaches deleteSnapshots with
                // width and height both null.
                val width = obj.optInt("width").takeIf { it > 0 }
                val height = obj.optInt("height").takeIf { it > 0 }
                SnapshotManager.deleteSnapshots(snapshotUrl, width, height)
                return true
            }
            "clientMutexLock" -> {
                // A malformed page url throws MalformedURLException out of handle here, unlike
                // clientDatabaseRequest, which catches it.
                val host = java.net.URL(url).host
                webNativeApi.handleBridgeCall(callHandler, args, webview, host)
                return true
            }
            "getNativeScreenSize" -> return handleNativeScreenSize(callHandler, webview, method, args)
            "manualSaveDocData" -> {
                val offlineManager = OfflineSDK.getManager(OfflineManager::class.java)
                offlineManager.manualCacheFile(JSONObject(args[0]))
                return true
            }
            "getOfflineServiceStatus" -> {
                // The work is posted to a worker thread and handle returns true at once, before
                // the status is fetched. The null check runs inside the posted block, so a task is
                // posted even when there is no call handler.
                AppRuntime.postWorker {
                    if (callHandler != null) {
                        callHandler.processCallAsync(webview, method, args) { responseCallback ->
                            OfflineSDK.getOfflineRuntimeStatus { status ->
                                OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "getOfflineServiceStatus $status".truncate())
                                // The status string is parsed as a JSON object; text that is not a
                                // JSON object makes JSONObject throw inside this callback.
                                responseCallback(JSBridgeCallHandler.Response(data = JSONObject(status)))
                            }
                        }
                    }
                }
                return true
            }
            "getOfflineLocalConfig" -> {
                if (callHandler != null) {
                    // A missing "key" becomes "", which matches no named key and so returns the
                    // whole Offline section. The code and message from getLocalConfig are dropped,
                    // so a lookup failure reaches JS as a response with null data.
                    callHandler.processCallAsync(webview, method, args) { responseCallback ->
                        getLocalConfig(JSONObject(args[0]).optString("key", "")) { data, _, _ ->
                            responseCallback(JSBridgeCallHandler.Response(
                                code = null,
                                msg = null,
                                data = data,
                            ))
                        }
                    }
                }
                return true
            }
            "clientDatabaseRequest" -> {
                return handleClientDatabaseRequest(callHandler, webview, url, method, args)
            }
            "mapDocumentVersion" -> return handleMapDocumentVersion(callHandler, webview, method, args)
            "removeDocumentVersion" -> return handleRemoveDocumentVersion(callHandler, webview, method, args)
            "removeManualSaveDoc" -> {
                // A missing docUrl is passed to removeManualCache as an empty string.
                val docUrl = JSONObject(args[0]).optString("docUrl", "")
                val offlineManager = OfflineSDK.getManager(OfflineManager::class.java)
                offlineManager.removeManualCache(docUrl)
                return true
            }
            else -> return false
        }
    }

    fun handleClientDatabaseRequest(
        callHandler: JSBridgeCallHandler?,
        webView: com.tencent.smtt.sdk.WebView,
        url: String,
        method: String,
        args: Array<String>,
    ): Boolean {
        // runCatching covers the URL parsing and the processCallAsync call, so exceptions thrown
        // while they run are logged instead of leaving handle.
        runCatching {
            val host = java.net.URL(url).host
            if (callHandler != null) {
                // args[0] is passed both as raw text and parsed as a JSONObject, with "WebView" as
                // the source label; the bridge's data, code and message are forwarded unchanged.
                callHandler.processCallAsync(webView, method, args) { responseCallback ->
                    databaseBridge.handleRequest(args[0], JSONObject(args[0]), host, "WebView") { data, code, msg ->
                        responseCallback(JSBridgeCallHandler.Response(
                            code = code,
                            msg = msg,
                            data = data,
                        ))
                    }
                }
            }
        }.getOrElse { error ->
            runCatching {
                // Logging is wrapped too, so if the logger throws, the original error is still
                // printed by printStackTrace.
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + getClassTag(this), error, "handleClientDatabaseRequest failed".truncate())
            }.getOrElse {
                error.printStackTrace()
            }
        }
        // Returns true even after a failure, so the call still counts as handled.
        return true
    }

    fun handleNativeScreenSize(
        callHandler: JSBridgeCallHandler?,
        webview: com.tencent.smtt.sdk.WebView,
        method: String,
        args: Array<String>,
    ): Boolean {
        if (callHandler != null) {
            callHandler.processCall(webview, method, args) {
                val wm = OfflineSDK.applicationContext.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager
                val display = wm.defaultDisplay
                val dm = DisplayMetrics()
                display.getMetrics(dm)
                // Converts pixels of the default display to density-independent units, rounding
                // up. For example, 1080 px at density 2.75 gives 392.73, which becomes 393.0.
                val width = ceil(dm.widthPixels / dm.density)
                val height = ceil(dm.heightPixels / dm.density)
                JSBridgeCallHandler.Response(
                    data = JSONObject().apply {
                        put("width", width)
                        put("height", height)
                    }
                )
            }
        }
        return true
    }

    fun handleMapDocumentVersion(
        callHandler: JSBridgeCallHandler?,
        webview: com.tencent.smtt.sdk.WebView,
        method: String,
        args: Array<String>,
    ): Boolean {
        if (callHandler != null) {
            callHandler.processCall(webview, method, args) {
                val obj = JSONObject(args[0])
                val url = obj.getString("url")
                val dver = obj.getString("dver")
                // parseDocUrl can return null; then docuid and the doc type are null, and
                // reportStatus is still called with them.
                val domain = url.parseDocUrl()
                val docuid = domain?.docId
                val actual = OfflineRoutingManager.getTypeIndex(domain?.docType)
                webNativeApi.reportStatus(docuid, actual, dver)
                JSBridgeCallHandler.Response()
            }
        }
        return true
    }

    fun handleRemoveDocumentVersion(
        callHandler: JSBridgeCallHandler?,
        webview: com.tencent.smtt.sdk.WebView,
        method: String,
        args: Array<String>,
    ): Boolean {
        if (callHandler != null) {
            callHandler.processCall(webview, method, args) {
                val obj = JSONObject(args[0])
                val url = obj.getString("url")
                val docuId = url.getDocId()
                webNativeApi.removeDocumentVersion(docuId)
                JSBridgeCallHandler.Response()
            }
        }
        return true
    }

    companion object ConfigLookup {
        /**
         * The config entry is cast to String?, so a non-string value throws ClassCastException. An
         * empty string is returned as null.
         */
        fun getConfigValue(type: String): String? {
            val config = OfflineSDK.getManager(ConfigManager::class.java)
            val offlineConfig = config.configProvider.getConfig("Offline")
            val value = offlineConfig[type] as String?
            return value?.takeIf { it.isNotEmpty() }
        }

        /**
         * The callback runs synchronously before the return, with (data, null, null) on success or
         * (null, "-1", message) on failure; the method always returns true.
         */
        fun getLocalConfig(key: String?, callback: (Any?, String?, String?) -> Unit): Boolean {
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "getOfflineLocalConfig:$key".truncate())

            // Used only for keys not listed below, and it reads the config again each time it is
            // called.
            fun parse(): Any? {
                val config = OfflineSDK.getManager(ConfigManager::class.java)
                val offlineConfig = config.configProvider.getConfig("Offline")
                return JsonConverter.wrapJson(offlineConfig)
            }

            // Each listed key has its string value parsed as a JSON array or object. For example,
            // "t_pdf" holding "[1,2]" gives a two-element JSONArray. An absent or empty entry
            // gives null as a success, while malformed JSON or a non-string entry throws and is
            // caught as a failure.
            val result = runCatching {
                when (key) {
                    "t_docs" -> getConfigValue("t_docs")?.let(::JSONArray)
                    "t_smartsheet" -> getConfigValue("t_smartsheet")?.let(::JSONArray)
                    "t_pdf" -> getConfigValue("t_pdf")?.let(::JSONArray)
                    "t_drive" -> getConfigValue("t_drive")?.let(::JSONArray)
                    "t_sheet" -> getConfigValue("t_sheet")?.let(::JSONArray)
                    "t_slide" -> getConfigValue("t_slide")?.let(::JSONArray)
                    "t_aio" -> getConfigValue("t_aio")?.let(::JSONArray)
                    "container_webview_config" -> getConfigValue("container_webview_config")?.let(::JSONObject)
                    "tdoc_preload_webview_config" -> getConfigValue("tdoc_preload_webview_config")?.let(::JSONObject)
                    "t_custom_url_2_html" -> getConfigValue("t_custom_url_2_html")?.let(::JSONArray)
                    else -> parse()
                }
            }

            result.onSuccess {
                callback(it, null, null)
            }.onFailure {
                callback(null, "-1", it.message)
            }
            return true
        }
    }
}
