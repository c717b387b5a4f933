/*
 * Implements CoreAPI by forwarding each host call to the offline SDK's managers and singletons.
 * Login and logout are paired. onAccountLogin sets the main domain, registers OfflineBridge as a
 * package and config listener, calls OfflineSDK.setup and optionally starts preloading.
 * onAccountLogout reverses this: it destroys and clears every manager, unregisters the listeners,
 * closes databases and resets the background service. Snapshot and content switching also record
 * timing or opened URLs for reporting and crash monitoring.
 */
package app.offline

import android.os.SystemClock
import app.container.ViewContainer
import app.offline2.OfflineBridge
import app.snapshot.SnapshotManager
import app.webview2.RenderCrashMonitor
import app.webview2.VipReporter
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.api.CoreAPI
import com.tencent.tdocsdk.api.OfflineFeatureMethodChannel
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.container.ContainerWebViewManager
import com.tencent.tdocsdk.core.UserInfoManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import com.tencent.tdocsdk.web.DomainManager
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocType
import offline.db.DatabaseBridge
import offline.db.DatabaseManager
import offline.db.OfflineDatabaseFactory
import offline.debug.DebugActionHandler
import offline.getClassTag
import offline.truncate
import offline.AppRuntime
import offline.web.bridge.WebProcessBridge
import org.json.JSONObject
import tdoc.offline.OfflinePackageManager

class OfflineCoreApiImpl : CoreAPI {

    /**
     * Only records the URL with RenderCrashMonitor as the document being opened; nothing is loaded
     * here, and switchContent posts this to the main handler.
     */
    private fun loadUrl(url: String) {
        RenderCrashMonitor.recordOpenDoc(url)
    }

    /**
     * Wraps the query map in a JSONObject and hands it to the background service as a JS call;
     * addPreloadTask below sends the same shape through sendEvent instead.
     */
    override fun addClearTask(domain: String, query: Map<String, Any>) {
        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.callJs(domain, JSONObject(query))
    }

    override fun addPreloadTask(domain: String, query: Map<String, Any>) {
        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.sendEvent(domain, JSONObject(query))
    }

    /**
     * Either callback may be null, and that request is then skipped; when both are given, two
     * independent requests run and each reports and answers on its own.
     */
    override fun getSnapshot(
        url: String,
        width: Double,
        height: Double,
        screenStatus: String,
        onImage: ((String) -> Unit)?,
        onTexture: ((Long) -> Unit)?,
    ) {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getSnapShot for $url, width: $width, height: $height".truncate())

        // A URL with no recognizable doc type falls back to an empty string, so the shared args
        // never hold a null value.
        val docType = url.getDocType() ?: ""
        val commonArgs = mapOf(
            "docType" to docType,
            "screenStatus" to screenStatus
        )

        // Taken once before both requests, so each reported duration spans from this call to the
        // arrival of that particular result.
        val start = SystemClock.uptimeMillis()
        onImage?.let {
            // The manager gets its own mutable HashMap copy, while the original commonArgs is what
            // goes into the report.
            SnapshotManager.getSnapshot(url, width, height, HashMap<String, Any>(commonArgs)) { imageData ->
                val end = SystemClock.uptimeMillis()
                // Blank image data such as "" or "  " is reported as a failure but is still passed
                // on to the caller.
                VipReporter.trackEvent("tdoc_sdk_offline_apply_snapshot", commonArgs, !imageData.isBlank(), end - start)
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getSnapshot image:$imageData".truncate())
                it.invoke(imageData)
            }
        }

        onTexture?.let {
            SnapshotManager.getSnapshotSize(url, width, height, HashMap<String, Any>(commonArgs)) { textureId ->
                val end = SystemClock.uptimeMillis()
                // Only -1 counts as no texture; any other id, including 0, is reported as success.
                VipReporter.trackEvent("tdoc_sdk_offline_apply_snapshot", commonArgs, textureId != -1L, end - start)
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getSnapshot textureID:$textureId".truncate())
                it.invoke(textureId)
            }
        }
    }

    /**
     * Result, trace id and error code are passed through unchanged; with a null onResult the
     * request still runs and its outcome is dropped.
     */
    override fun handleDatabaseRequest(request: JSONObject, domain: String, onResult: ((Any?, String?, String?) -> Unit)?) {
        DatabaseBridge.instance.execute(request, domain) { result, traceId, errorCode ->
            onResult?.invoke(result, traceId, errorCode)
        }
    }

    override fun onAccountLogin(domain: String, uin: String, cookies: List<Map<String, String>>, userAgent: String, isPad: Boolean, enableWebViewPreload: Boolean, enablePreloadFlag: Int) {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "set cookies for $domain".truncate())

        OfflineSDK.getManager(DomainManager::class.java).mainDomain = domain

        // Outside production, the fd and dev_route_id values are collected across all cookies,
        // with a later cookie overwriting an earlier one's value. The map is handed to the debug
        // entry even when empty.
        if (!OfflineSDK.isProduction) {
            val cookieFd = mutableMapOf<Any, Any>()
            for (cookie in cookies) {
                cookie["fd"]?.let {
                    cookieFd["fd"] = it
                }

                cookie["dev_route_id"]?.let {
                    cookieFd["dev_route_id"] = it
                }
            }
            DebugActionHandler.handleDebugAction("android.offline.debug.open_floating_entry", cookieFd)
        }

        // Both registrations are removed again in onAccountLogout, which uses the same "Offline"
        // key.
        OfflinePackageManager.listeners.add(OfflineBridge)
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.addListener("Offline", OfflineBridge)

        OfflineSDK.setup(uin, userAgent, defaultCookies = cookies, isPad = isPad)

        // Independent of enablePreloadFlag: this starts the background service inside the web
        // process, and bit 2 below may start it as well.
        if (enableWebViewPreload) {
            OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "start BackgroundWebViewServiceManager in WebProcess".truncate())
            BackgroundWebViewServiceManager.startInWebProcess(WebProcessBridge)
        }

        // bit 1: 容器预加载，bit 2: 后台 WebView 服务
        if (enablePreloadFlag and 1 == 1) {
            OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "start ContainerWebViewManager".truncate())
            OfflineSDK.getManager(ContainerWebViewManager::class.java).start()
        }

        if (enablePreloadFlag and 2 == 2) {
            OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "start BackgroundWebViewServiceManager".truncate())
            BackgroundWebViewServiceManager.backgroundServiceOperationHandler.start()
        }
    }

    override fun onAccountLogout() {
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "account logged out, reset sdk".truncate())

        // Read before blanking so that closeAll below closes the databases of the user who is
        // logging out.
        val uin = OfflineSDK.uid
        OfflineSDK.uid = ""

        // Holds the map's lock while every manager is destroyed and the map is emptied, so code
        // that locks the same map never sees it half-cleared.
        synchronized(OfflineSDK.managers) {
            OfflineSDK.managers.forEach { (_, manager) ->
                manager.destroy()
            }
            OfflineSDK.managers.clear()
        }

        OfflinePackageManager.listeners.remove(OfflineBridge)
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.removeListener("Offline", OfflineBridge)

        OfflineDatabaseFactory.closeAll(uin)
        DatabaseManager.close()

        VipReporter.isVip = true

        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.reset()
    }

    /**
     * The new cookies go both to the user info manager and to the background WebView service,
     * keeping the two in step.
     */
    override fun onCookieUpdate(cookies: List<Map<String, String>>) {
        OfflineSDK.getManager(UserInfoManager::class.java).syncCookie(cookies)
        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.setCookies(cookies)
    }

    override fun onUserAgentUpdate(userAgent: String) {
        OfflineSDK.getManager(UserInfoManager::class.java).defaultUA = userAgent
    }

    override fun <C : ViewContainer<*>> switchContent(
        url: String,
        arg: Map<String, *>?,
        onUsingCachedContainer: ((C) -> Unit)?,
        onLoadContent: ((C) -> Unit)?,
        defaultContainerType: String,
    ): C {
        // The crash-monitor record is posted to the main thread and may run after the container
        // below has already been returned.
        AppRuntime.mainHandler.post { loadUrl(url) }
        return OfflineSDK.getManager(ContainerWebViewManager::class.java).switchContent(url, arg, onUsingCachedContainer, onLoadContent, defaultContainerType)
    }

    override fun clearAllPreloadService(forDebug: Boolean) {
        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.clearAllPreloadService(forDebug)
    }

    /**
     * Passing null clears the bridge's channel.
     */
    override fun setOfflineFeatureChannel(channel: OfflineFeatureMethodChannel?) {
        OfflineBridge.channel = channel
    }
}
