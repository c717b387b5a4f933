/*
 * Keeps a pool of preloaded web view containers, at most one per configured type, and routes
 * document URLs into them. Configuration arrives as JSON under "container_webview_config", either
 * from start() or through onConfigUpdated. handleConfigUpdate stores per-type objects in
 * containerConfigs and calls createContainerFromConfig, which applies the tracker's backoff and
 * posts createContainer to the main handler. createContainer builds the container and its protocol
 * through the assignable companion factories, starts it, and stores it in containers keyed by its
 * view. switchContent asks doSwitchContent for a pooled container that accepts the URL; otherwise
 * it falls back to a fresh container that loads the URL directly.
 */
package com.tencent.tdocsdk.container

import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.annotation.Keep
import app.config3.BaseConfigManager
import app.container.ContainerCommands
import app.container.CreationFailureTracker
import app.container.ViewContainer
import app.snapshot.SnapshotManager
import app.webview2.VipReporter
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.core.Manager
import com.tencent.tdocsdk.offline.OfflineManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import com.tencent.tdocsdk.web.DomainManager
import com.tencent.tdocsdk.web.DomainManager.Companion.parseDocUrl
import offline.AppRuntime
import offline.getClassTag
import offline.loadUrl2
import offline.setBackgroundColor2
import offline.truncate
import offline.db.UrlBuilder
import offline.debug.DebugPrefs
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

@Keep
class ContainerWebViewManager(applicationContext: Context)
    : Manager(applicationContext), BaseConfigManager.ConfigListener {

    /**
     * Live containers, keyed by their view object as stored in createContainer. As a concurrent
     * map, iteration in doSwitchContent tolerates entries added by callbacks posted to the main
     * handler.
     */
    val containers: MutableMap<Any, ViewContainer<*>> = ConcurrentHashMap()
    /**
     * Per-type config objects (entry, offline_resource_id, init_timeout, switch_content_timeout)
     * are merged on each update. A type absent from a later update keeps its old object.
     */
    var containerConfigs: MutableMap<String, JSONObject> = mutableMapOf()

    /**
     * createContainerFromConfig asks it for the retry delay and whether a type is blocked.
     * createContainer updates it for each type it builds.
     */
    val tracker = CreationFailureTracker()

    /**
     * Set first in destroy. After that, createContainerFromConfig refuses to schedule new
     * containers.
     */
    @Volatile
    var destroyed: Boolean = false

    /**
     * Returns the session id of the pooled container chosen for url, or null on a miss, and
     * reports a hit or miss event either way. Containers are asked in map order and the first
     * empty reason wins, so only containers up to the winner are recorded. On a hit, onLoadContent
     * sees the container before switchContent is issued.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun  <C : ViewContainer<*>> doSwitchContent(url: String, arg: Map<String, Any?>? = null,
                                                         onLoadContent: ((C) -> Unit)? = null): String? {
        // Remembers why each container refused the url, an empty reason means it can take it
        val missContainerReason = mutableMapOf<ViewContainer<*>, String>()
        val webViewContainer = containers.values.firstOrNull {
            val res = it.canHandleSwitchContent(url)
            missContainerReason[it] = res
            res.isEmpty()
        }

        // When url is not a recognized document link, docType and docId become empty strings. They
        // feed both the event and the snapshot lookup.
        val domainInfo = url.parseDocUrl()
        val docType = domainInfo?.docType ?: ""
        val docId = domainInfo?.docId ?: ""

        val ext = mutableMapOf("docType" to docType)
        ext["url"] = url
        ext["path"] = Uri.parse(url)?.path ?: ""

        // On a miss every container was asked, so every reason is present. Only the iframe
        // container's reason is reported, or "noContainer" when no iframe container exists.
        if (webViewContainer == null) {
            val entry = missContainerReason.entries.firstOrNull { it.key.type == "iframe" }
            recordMissContainerReason(entry, ext)
            VipReporter.trackEvent("tdoc_sdk_offline_container_hit", ext, false)
            return null
        }
        val containerType = webViewContainer.type
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}",
            "use $containerType container to load $url, arg: $arg".truncate())

        // The timeout comes from the type's switch_content_timeout in ms. It defaults to 60 * 1000
        // = 60000 when the type has no config or lacks the key.
        val timeOut = containerConfigs[webViewContainer.type]?.optLong(CONFIG_SWITCH_CONTENT_TIMEOUT, 60 * 1000L) ?: 60 * 1000L

        val dataVersion = OfflineRoutingManager.getDverByUrl(url)
        val bid = OfflineRoutingManager.getBidByUrl(url)
        // codeVersion is the "dver" of the offline web config for the URL's bid. It is left out of
        // utilParams when that config is missing.
        val codeVersion = OfflineSDK.getManager(OfflineManager::class.java)
                .getOfflineWebConfigForBid(bid)
                ?.optString("dver")

        // Caller args are copied first, so the dataVersion, codeVersion and usedNativeSnapshot
        // keys set below replace any same-named args.
        val utilParams = mutableMapOf<String, Any?>()
        if (arg != null) {
            utilParams.putAll(arg)
        }
        utilParams["dataVersion"] = dataVersion
        if (codeVersion != null) {
            utilParams["codeVersion"] = codeVersion
        }

        val hasSnapshot = if (SnapshotManager.hasSnapshot(docType, docId)) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "has native quicklook: $docId".truncate())
            true
        } else {
            false
        }
        utilParams["usedNativeSnapshot"] = hasSnapshot

        onLoadContent?.invoke(webViewContainer as C)
        webViewContainer.switchContent(url, timeOut, utilParams)

        ext["containerVer"] = webViewContainer.url
        ext["containerType"] = webViewContainer.type
        ext["sessionId"] = webViewContainer.id
        VipReporter.trackEvent("tdoc_sdk_offline_container_hit", ext, true)

        return webViewContainer.id
    }

    /**
     * Writes the reason into ext. With an entry, it also adds that container's type and session
     * id.
     */
    private fun recordMissContainerReason(entry: Map.Entry<ViewContainer<*>, String>?,
                                          ext: MutableMap<String, String>) {
        if (entry == null) {
            ext["missContainerReason"] = "noContainer"
        } else {
            ext["missContainerReason"] = entry.value
            ext["containerType"] = entry.key.type
            ext["sessionId"] = entry.key.id
        }
    }

    /**
     * Returns the container that will show url. That is either the pooled one found by
     * doSwitchContent or a new one from containerFactory(defaultContainerType), which loads url
     * with the optional "headers" map from arg. onUsingCachedContainer runs only on the pooled
     * path. onLoadContent runs inside doSwitchContent on a hit, or just before loadUrl2 on the
     * fallback.
     */
    @Suppress("UNCHECKED_CAST")
    fun <C : ViewContainer<*>> switchContent(url: String, arg: Map<String, *>?,
                                             onUsingCachedContainer: ((C) -> Unit)? = null,
                                             onLoadContent: ((C) -> Unit)? = null,
                                             defaultContainerType: String = "default"): C {
        val sessionId = doSwitchContent<C>(url, arg, onLoadContent)
        val usingCachedContainer = sessionId?.let { getContainerBySessionId(it) as C }

        // JSONObject.quote turns url into a quoted, escaped JS string literal for the onOpen
        // trigger. The script is sent on every call, before either branch.
        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.setCookie(
            OfflineSDK.getManager(DomainManager::class.java).mainDomain,
            "window&&window.preloadManager&&window.preloadManager.trigger(\"onOpen\", ${JSONObject.quote(url)})"
        )

        val container: C
        if (usingCachedContainer != null) {
            onUsingCachedContainer?.invoke(usingCachedContainer)
            container = usingCachedContainer
        } else {
            container = containerFactory(defaultContainerType) as C
            val headers = arg?.get("headers")
            onLoadContent?.invoke(container)
            container.view?.loadUrl2(url, headers as Map<String, String>?)
        }
        // Only a value that parses to exactly 1 sets the dark background, for pooled and fresh
        // containers alike. Missing or non-numeric values leave the background unchanged.
        val queryParameter = Uri.parse(url).getQueryParameter("webPageForceUseDark")
        if (queryParameter?.toIntOrNull() == 1) {
            container.view?.setBackgroundColor2(Color.argb(255, 0x13, 0x14, 0x14))
        }
        return container
    }

    /**
     * key must be the object the container was stored under, which is its view. Returns true only
     * if an entry was removed. The invalid event is sent only when reason is given, and recreate
     * schedules a container of the same type through the backoff path.
     */
    fun removeExistingContainer(key: Any, reason: String? = null, recreate: Boolean = true): Boolean {
        val removed = containers.remove(key)?.also {
            if (reason != null) {
                VipReporter.trackEvent("tdoc_sdk_offline_container_invalid", mutableMapOf(
                        "containerVer" to it.url,
                        "reason" to reason,
                        "containerType" to it.type), false)
            }
            if (recreate) {
                createContainerFromConfig(it.type)
            }
        }
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}",
            "removeExistingContainer $key: ${removed != null}".truncate())
        return removed != null
    }

    /**
     * The flag is set before teardown so createContainerFromConfig schedules nothing new. Each
     * container is destroyed before the map is cleared, and then the config listener is removed.
     */
    override fun destroy() {
        destroyed = true
        containers.forEach { (_, container) -> container.destroy() }
        containers.clear()
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.removeListener("Offline", this)
    }

    /**
     * Registers for Offline config updates, then reads the current config once so containers can
     * be created without waiting for an update.
     */
    override fun start() {
        super.start()
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.addListener("Offline", this)
        loadConfig()
    }

    /**
     * Scans containers linearly by id. Returns null for a null id or when nothing matches.
     */
    fun getContainerBySessionId(sessionId: String?): ViewContainer<*>? {
        if (sessionId == null) return null
        return containers.values.firstOrNull { it.id == sessionId }?.also {
            OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}",
                "use cached container webview for $sessionId".truncate())
        }
    }

    /**
     * Only the container_webview_config key is acted on; updates without it are ignored.
     */
    override fun onConfigUpdated(configuration: Map<String, String>) {
        val configJson = configuration["container_webview_config"]
        if (configJson != null) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "config updated $configJson".truncate())
            handleConfigUpdate(configJson)
        }
    }

    companion object {
        const val CONFIG_INIT_TIMEOUT = "init_timeout"
        const val CONFIG_ENTRY = "entry"
        const val CONFIG_OFFLINE_RESOURCE_ID = "offline_resource_id"
        const val CONFIG_SWITCH_CONTENT_TIMEOUT = "switch_content_timeout"

        const val DEFAULT_CONTAINER_INIT_TIMEOUT = 5 * 1000L

        /**
         * Maps a type to its command protocol. With the default registry only "iframe" gets one,
         * so createContainer returns early for every other type.
         */
        var containerActionProtocolRegistry: (String) -> ContainerCommands<*>? =
            ContainerActionProtocolFactory

        /**
         * Builds a container for a type, both for pooled containers and for the fallback in
         * switchContent.
         */
        var containerFactory: (String) -> ViewContainer<*>? = ContainerFactory
    }

    /**
     * Creates at most one container per type. It returns silently when the type has no config, no
     * protocol or no container from the factory. entry and offline_resource_id are required, since
     * getString throws when they are missing. init_timeout defaults to 5000 ms.
     */
    private fun createContainer(it: String) {
        val hasExistingType = containers.values.any { webView -> webView.type == it }
        if (hasExistingType) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}",
                "already contains $it container, do not init".truncate())
            return
        }

        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "createContainer for $it".truncate())

        val containerConfig = containerConfigs[it] ?: return
        val commandProtocol = containerActionProtocolRegistry(it) ?: return
        val container = containerFactory(it) as ViewContainer<Any?>? ?: return

        val offlineResourceId = containerConfig.getString(CONFIG_OFFLINE_RESOURCE_ID)
        val entry = containerConfig.getString(CONFIG_ENTRY)
        val timeout = containerConfig.optLong(CONFIG_INIT_TIMEOUT, DEFAULT_CONTAINER_INIT_TIMEOUT)
        val url = UrlBuilder.buildUrl(entry, "$offlineResourceId")
        // In non-production builds with delay_container_load set, initContainer runs 1000 * 6 =
        // 6000 ms later. The container is still stored in containers right away.
        if (!OfflineSDK.isProduction && DebugPrefs.getBoolean("delay_container_load")) {
            AppRuntime.mainHandler.postDelayed({
                container.initContainer(url, timeout, commandProtocol as ContainerCommands<Any?>)
            }, 1000L * 6)
        } else {
            container.initContainer(url, timeout, commandProtocol as ContainerCommands<Any?>)
        }
        containers[container.view!!] = container
        tracker.recordCreationFailure(it)
    }

    /**
     * Skips creation when the manager is destroyed, or in non-production builds where iframe
     * preloading is off. It also skips when the tracker blocks the type, reporting a
     * retry-too-much event. Otherwise it posts createContainer after the tracker's delay in ms.
     */
    private fun createContainerFromConfig(it: String) {
        if (destroyed) {
            OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", "manager destroyed".truncate())
            return
        }
        if (!OfflineSDK.isProduction && !DebugPrefs.getBoolean("preload_iframe_container") && it == "iframe") {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "preload $it container disabled".truncate())
            return
        }
        // Back off when creation has failed too many times
        if (tracker.isCreationBlocked(it)) {
            OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}",
                "retried too many times, stop retrying for $it".truncate())
            VipReporter.trackEvent("tdoc_sdk_offline_container_retry_too_much",
                mutableMapOf("containerType" to it), false)
            return
        }
        // Retry createContainer at pushBackTime(ms) later
        val pushBackTime = tracker.getRetryDelay(it)
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}",
            "createContainerFromConfig pushBackTime: $pushBackTime".truncate())
        AppRuntime.mainHandler.postDelayed({ createContainer(it) }, pushBackTime)
    }

    /**
     * Merges each top-level object of configJson into containerConfigs by type. It then schedules
     * creation for every known type, older ones included, and createContainer skips types already
     * pooled. An unparsable string makes JSONObject throw JSONException to the caller.
     */
    private fun handleConfigUpdate(configJson: String?) {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "handleConfigUpdate:$configJson".truncate())
        if (configJson.isNullOrEmpty()) return
        val containers = JSONObject(configJson)
        for (it in containers.keys()) {
            containers.getJSONObject(it)?.also { container ->
                this.containerConfigs[it] = container
            }
        }
        for (it in containerConfigs.keys) {
            createContainerFromConfig(it)
        }
    }

    /**
     * Reads the current Offline config and catches any failure, such as a non-String value or bad
     * JSON, then logs it. If logging itself throws, it falls back to printStackTrace.
     */
    private fun loadConfig() {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "".truncate())
        val offlineConfig = OfflineSDK.getManager(ConfigManager::class.java).configProvider.getConfig("Offline")
        runCatching {
            val packageConfig = offlineConfig["container_webview_config"] as String?
            handleConfigUpdate(packageConfig)
        }.onFailure {
            val message = "handle update config error:$it"
            val tag = getClassTag(this)
            kotlin.runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_$tag", it, message.truncate())
            }.onFailure { _ -> it.printStackTrace() }
        }
    }
}
