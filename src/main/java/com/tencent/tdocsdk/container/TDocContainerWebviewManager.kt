/*
 * Keeps at most one preloaded container WebView per document type ("doc" and "sheet"), keyed by
 * its WebView, ready for reuse. A config update enables preloading and sets the preload bids.
 * tryCreateTdocContainerWebviewFromConfig then checks switches and bids, preloads resources, and
 * schedules createContainer on the main handler with a delay that grows with a per-type retry
 * counter. tryReplaceDocUrl hands an idle, version-compatible container to a document URL and
 * returns its session id, or records why none matched and asks for a new one. notifyContainerReady
 * resets the counter, and removing a container starts a new creation attempt for its type.
 */
package com.tencent.tdocsdk.container

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.Keep
import com.tencent.mars.xlog.Log
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.Manager
import com.tencent.tdocsdk.TdocOfflineSdkManager
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import tdoc.shared.core.config.ConfigProvider
import tdoc.shared.core.feature.switches.FeatureSwitch
import tdoc.shared.core.preload.resource.PreloadHelper
import tdoc.shared.core.db.DbQuery
import tdoc.shared.core.db.local.OfflineDbManager
import tdoc.shared.core.report.ContainerStatReporter
import tdoc.shared.core.util.ContainerUrlUtils
import tdoc.shared.core.util.LogTagHelper
import tdoc.shared.core.util.WebViewLoader
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Keep
internal class TDocContainerWebviewManager(context: Context) : Manager(context), ConfigProvider.ConfigListener {

    /**
     * 管理和创建 container webview
     */
    val containers: MutableMap<WebView, TdocContainerWebview<*>> =
        ConcurrentHashMap()

    /**
     * 是否开启 enableContainer
     */
    @Volatile
    var enableContainer = false

    /**
     * doc 类型加载的文档 bid
     */
    @Volatile
    var tdocDocPreloadBid = ""

    /**
     * sheet 类型加载的文档 bid
     */
    @Volatile
    var tdocSheetPreloadBid = ""

    /**
     * doc 类型重试次数
     */
    var docRetryTimes: AtomicInteger = AtomicInteger(0)

    /**
     * sheet 类型重试次数
     */
    var sheetRetryTimes: AtomicInteger = AtomicInteger(0)

    /**
     * doc 类型创建容器的时间戳
     */
    @Volatile
    var docContainerStartTime = 0L

    /**
     * sheet 类型创建容器的时间戳
     */
    @Volatile
    var sheetContainerStartTime = 0L

    /**
     * doc 类型容器不可用的原因
     */
    @Volatile
    var docContainerNoUpReason: String = "noConfig"

    /**
     * sheet 类型容器不可用的原因
     */
    @Volatile
    var sheetContainerNoUpReason: String = "noConfig"

    /**
     * 标记位，destroy 时设为 true
     */
    @Volatile
    var destroyed: Boolean = false

    /**
     * 快速查看 html style
     */
    @Volatile
    var quickLookStyle: String = ""

    /**
     * Subscribes before reading the current config, so an update arriving after the read still
     * reaches onConfigUpdated; parse errors in the initial config, such as a missing "enable" key,
     * are logged instead of failing construction.
     */
    init {
        val configManager = TdocOfflineSdkManager.getManager(ConfigManager::class.java)
        configManager.configProvider.addListener("Offline", this)
        val configuration = configManager.configProvider.getConfig("Offline")
        try {
            handleConfigUpdate(configuration[""])
        } catch (e: Exception) {
            Log.printErrStackTrace("tdocOfflineSdk_" + LogTagHelper.getTag(this), e, "$configuration")
        }
    }

    /**
     * 是否可以创建新的容器。
     * 只要同类型 tdoc 存在任何容器，便不进行创建，不论该容器是不是正在使用。
     */
    private fun canCreateNew(docType: String): Boolean {
        // True only when no container of this type exists, whether busy or idle; an empty type
        // matches nothing, so it yields true.
        val canCreateNew = containers.values.all { !isSameTdocType(docType, it) }
        Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "$docType. Contains cache webview: ${!canCreateNew}")
        return canCreateNew
    }

    /**
     * 创建容器并预加载页面
     */
    @Synchronized
    private fun createContainer(docType: String) {
        // Checked under the same monitor as destroy, so a delayed creation that fires after
        // destroy adds no container.
        if (destroyed) {
            return
        }
        Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "$docType")
        if (canCreateNew(docType)) {
            Log.i(
                "tdocOfflineSdk_" + LogTagHelper.getTag(this),
                "persistent tdoc container webview not found for type $docType, creating from config"
            )
            // Types other than doc and sheet have no preload URL and stop here.
            val containerUrl = getPreloadUrlForTdocContainer(docType) ?: return
            // If the provider is missing or returns null, nothing is registered and the retry
            // counter is not raised.
            val containerTdocContainerWebview = TdocOfflineSdkManager.getWebviewProvider()?.invoke()
            if (containerTdocContainerWebview != null) {
                val container = containerTdocContainerWebview.webView
                Log.i("tdocOfflineSdk_TDocContainerWebviewManager", "start preload container for $containerUrl")
                containerTdocContainerWebview.tdocType = docType
                // Registered before loading, so notifyContainerReady, which looks the wrapper up
                // by its WebView, can find it when the page reports ready.
                containers[container] = containerTdocContainerWebview
                // Version stays empty until notifyContainerReady stores the version the page
                // reports.
                containerTdocContainerWebview.tdocContainerSupportedCodeVersion = ""

                WebViewLoader.loadUrl(containerTdocContainerWebview.webView, containerUrl)

                ContainerStatReporter.reportPreload(containerUrl)

                recordContainerCreated(docType)
                // Each creation counts as a retry. The counter returns to zero in
                // notifyContainerReady or when an unused container is destroyed, so creations that
                // never report ready back off and then stop.
                increaseRetryCounter(docType)
            } else {
                Log.e(
                    "tdocOfflineSdk_TDocContainerWebviewManager",
                    "TdocOfflineSdkManager is not properly setup, containerWebviewProducer returns null"
                )
            }
        } else {
            Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "persistent tdoc container webview exists for type $docType")
        }
    }

    /**
     * 按已重试次数延迟创建离线容器，超过最大重试次数则上报并放弃
     */
    private fun createTdocContainerWebviewFromConfigIfNeeded(docType: String) {
        // Other types use zero and are scheduled at once.
        val retryTimes = when (docType) {
            DOC_TYPE -> docRetryTimes.get()
            SHEET_TYPE -> sheetRetryTimes.get()
            else -> 0
        }
        // Clearing the reason marks that config and bid allowed an attempt, so a later miss for
        // this type is reported as noContainer instead of noConfig.
        if (docType == DOC_TYPE) {
            docContainerNoUpReason = ""
        } else if (docType == SHEET_TYPE) {
            sheetContainerNoUpReason = ""
        }
        // With MAX_CONTAINER_RETRY_TIMES of 4, creation stops after four counted attempts and is
        // only reported; it resumes once resetRetryCounter sets the count back to 0.
        if (retryTimes >= MAX_CONTAINER_RETRY_TIMES) {
            Log.e("tdocOfflineSdk_" + LogTagHelper.getTag(this), "$docType")
            ContainerStatReporter.report(
                "tdoc_sdk_offline_container_retry_too_much",
                mutableMapOf<String, Any>(
                    "docType" to docType
                ),
                false
            )
        } else {
            // Linear backoff: 0 retries start at once, 1 waits 5000 ms, 3 waits 15000 ms.
            val delay = retryTimes * CONTAINER_RETRY_TIME_INTERVAL
            Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "${delay}")
            // createContainer rechecks destroyed and existing containers when the delayed task
            // runs, so stale posts create nothing extra.
            TdocOfflineSdkManager.getMainHandler().postDelayed({
                createContainer(docType)
            }, delay)
        }
    }

    private fun getPreloadUrlForTdocContainer(docType: String): String? {
        return when (docType) {
            DOC_TYPE -> DOC_PRELOAD_WEBVIEW_URL
            SHEET_TYPE -> EXCEL_PRELOAD_WEBVIEW_URL
            else -> null
        }
    }

    private fun handleConfigUpdate(config: String?) {
        Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "${config}")
        // Null or empty config leaves the current flag and bids unchanged.
        if (TextUtils.isEmpty(config)) {
            return
        }
        val configJson = JSONObject(config)
        tdocDocPreloadBid = configJson.optString("")
        tdocSheetPreloadBid = configJson.optString("sheet_bid")
        // getBoolean throws JSONException when the key is absent or not boolean, as JSONObject
        // does on malformed text; init catches this, onConfigUpdated does not.
        enableContainer = configJson.getBoolean("enable")
        // Every accepted update triggers a creation attempt for both types when enabled.
        tryCreateTdocContainerWebviewFromConfig()
    }

    /**
     * 尝试增加重试次数
     */
    private fun increaseRetryCounter(docType: String) {
        Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "${docType}")
        when (docType) {
            DOC_TYPE -> docRetryTimes.incrementAndGet()
            SHEET_TYPE -> sheetRetryTimes.incrementAndGet()
            else -> {}
        }
    }

    /**
     * 记录容器创建的时间
     */
    private fun recordContainerCreated(docType: String) {
        when (docType) {
            DOC_TYPE -> docContainerStartTime = System.currentTimeMillis()
            SHEET_TYPE -> sheetContainerStartTime = System.currentTimeMillis()
            else -> {}
        }
    }

    /**
     * 上报记录缓存未命中容器的原因
     */
    private fun recordMissContainerReason(
        docType: String?,
        containerWebview: TdocContainerWebview<*>?,
        properties: MutableMap<String, String>,
        docDver: String?
    ) {
        // With no container of this type, the reason is the per-type state kept by config
        // handling, falling back to noContainer once an attempt has cleared it.
        if (containerWebview == null) {
            // 上报打不开离线的原因。1. 开关没开启；2. 没有创建过容器。
            if (docType == DOC_TYPE && docContainerNoUpReason.isNotEmpty()) {
                properties["missContainerReason"] = docContainerNoUpReason
            } else if (docType == SHEET_TYPE && sheetContainerNoUpReason.isNotEmpty()) {
                properties["missContainerReason"] = sheetContainerNoUpReason
            } else {
                properties["missContainerReason"] = "noContainer"
            }
        } else {
            // 上报没有复用到容器的原因。1. 容器被占用了；2. 容器的版本跟文档的版本不匹配。
            if (containerWebview.containerIsBusy()) {
                properties["missContainerReason"] = "notReady"
            } else if (!TextUtils.isEmpty(docDver) && !isVersionCompatible(docDver, containerWebview)) {
                properties["missContainerReason"] = "notCompatible"
            } else {
                properties["missContainerReason"] = "unknown"
            }
            // A null container version is reported as the string "null".
            properties["containerDver"] = containerWebview.tdocContainerSupportedCodeVersion ?: "null"
            properties["sessionId"] = containerWebview.replaceUrlSessionId

        }
    }

    /**
     * 容器相关的 url 申明
     */
    companion object {

        const val DOC_TYPE = "doc"
        const val SHEET_TYPE = "sheet"
        const val SLIDE_TYPE = "slide"
        const val DOC_PRELOAD_WEBVIEW_URL = "https://docs.qq.com/doc/D0000000000000000"
        const val EXCEL_PRELOAD_WEBVIEW_URL = "https://docs.qq.com/sheet/D0000000000000001"

        /**
         * Per-retry delay step used in createTdocContainerWebviewFromConfigIfNeeded.
         */
        const val CONTAINER_RETRY_TIME_INTERVAL = 5 * 1000L
        const val CONTAINER_MAX_LIFE_TIME = 3 * 20L * 1000L
        /**
         * Counted attempts per type before creation is abandoned.
         */
        const val MAX_CONTAINER_RETRY_TIMES = 4

        /**
         * 判断是否为预加载的容器地址
         */
        fun isPreloadUrl(url: String?): Boolean {
            // Prefix match, so extra query or path text on a preload URL still counts; null gives
            // false.
            return url?.startsWith(DOC_PRELOAD_WEBVIEW_URL) == true
                    || url?.startsWith(EXCEL_PRELOAD_WEBVIEW_URL) == true
        }

        /**
         * 是否是同等 doc type
         */
        private fun isSameTdocType(docType: String?, tdocWebviewService: TdocContainerWebview<*>): Boolean {
            // An empty or null type never matches, even a container whose own type is empty.
            return !TextUtils.isEmpty(docType) && tdocWebviewService.tdocType == docType
        }

        /**
         * 判断文档版本是否与当前容器兼容
         * 兼容的条件是：
         * 1. 大版本相同，且文档小版本不高于容器小版本
         * 2. 对于 DOC 类型容器，文档版本低于 2.1 时不兼容
         */
        private fun isVersionCompatible(docType: String?, tdocWebviewService: TdocContainerWebview<*>): Boolean {
            // Both versions are normalized and split on dots, and only the first two parts are
            // compared: 3.2 against container 3.4 is compatible, 3.5 against 3.4 is not, and 4.0
            // against 3.9 is not.
            val docTypeVer = ContainerUrlUtils.normalizeVersion(docType).split(".")
            val containerVer =
                ContainerUrlUtils.normalizeVersion(tdocWebviewService.tdocContainerSupportedCodeVersion).split(".")
            // 容器没有声明版本信息，或者版本信息格式错误，则不使用容器
            if (docTypeVer.size < 2 || containerVer.size < 2) {
                Log.e(
                    "tdocOfflineSdk_" + LogTagHelper.getTag(this),
                    "$docType container:${tdocWebviewService.tdocContainerSupportedCodeVersion}"
                )
                return false
            }
            // For doc containers, document version 2.0 meets both conditions and is rejected.
            if (tdocWebviewService.tdocType == DOC_TYPE
                && docTypeVer[0].toInt() <= 2
                && docTypeVer[1].toInt() < 1
            ) {
                Log.d(
                    "tdocOfflineSdk_" + LogTagHelper.getTag(this),
                    "$docType containerDver:${tdocWebviewService.tdocContainerSupportedCodeVersion}"
                )
                return false
            }
            // Major parts compare as strings and minor parts as integers, so a non-numeric part
            // throws NumberFormatException to the caller.
            return docTypeVer[0] == containerVer[0] && docTypeVer[1].toInt() <= containerVer[1].toInt()
        }

        /**
         * 替换缓存页面 url，尝试复用预加载的容器
         */
        @JvmStatic
        fun tryReplaceDocUrl(url: String): String? {
            Log.w("tdocOfflineSdk_" + LogTagHelper.getTag(this), "$url")
            // Only a container URL with a non-empty bid is handled; otherwise null is returned
            // with nothing reported.
            val bid = ContainerUrlUtils.getBid(url)
            val docType = ContainerUrlUtils.getDocType(url)
            if (!ContainerUrlUtils.isContainerUrl(url) || TextUtils.isEmpty(bid)) {
                return null
            }
            val properties = mutableMapOf(
                "docType" to docType
            )
            val tdocContainerWebviewManager =
                TdocOfflineSdkManager.getManager(TDocContainerWebviewManager::class.java)
            val docDver = OfflineRoutingManager.getDocDverByBid(bid)
            // Synchronized lookup that returns only an idle container of the URL's type whose
            // version suits the document.
            val containerWebview = tdocContainerWebviewManager.getTdocContainerWebview(url)
            if (containerWebview != null) {
                // 更新容器相关信息
                containerWebview.tdocType = docType
                properties["containerDver"] = containerWebview.tdocContainerSupportedCodeVersion ?: "null"
                // 替换页面 url，启动文档
                containerWebview.switchDocUsingContainer(url, docDver)
                properties["sessionId"] = containerWebview.replaceUrlSessionId
                properties["docDver"] = docDver
                Log.i("tdocOfflineSdk_" + LogTagHelper.getTag(this), "using cached container webview for $url")
                ContainerStatReporter.report("tdoc_sdk_offline_container_hit", properties, true)
                return containerWebview.replaceUrlSessionId
            } else {
                // On a miss, any container of the type, busy or not, serves only to explain the
                // miss; it is read without the manager lock, which the concurrent map permits.
                val container = tdocContainerWebviewManager.containers.values.find {
                    isSameTdocType(ContainerUrlUtils.getDocType(url), it)
                }
                tdocContainerWebviewManager.recordMissContainerReason(
                    docType, container, properties, docDver
                )
                properties["docDver"] = docDver
                Log.w("tdocOfflineSdk_" + LogTagHelper.getTag(this), "no cached container webview available for $url")
                // 尝试重新创建容器
                tdocContainerWebviewManager.tryCreateTdocContainerWebviewFromConfig()
                ContainerStatReporter.report("tdoc_sdk_offline_container_hit", properties, false)
                return null
            }
        }

        /**
         * 销毁容器的异步任务
         */
        class DestroyOldContainerTask(tdocContainerWebview: TdocContainerWebview<*>) : Runnable {
            /**
             * Held weakly so a queued task does not keep a container alive; if it was collected,
             * the task does nothing.
             */
            private val webviewRef: WeakReference<TdocContainerWebview<*>> = WeakReference(tdocContainerWebview)
            override fun run() {
                webviewRef.get()?.let { containerWebview ->
                    val containerManager = TdocOfflineSdkManager.getManager(TDocContainerWebviewManager::class.java)
                    // Uses the manager's own monitor, the one its synchronized methods use, so the
                    // check and removal cannot interleave with a lookup or creation.
                    synchronized(containerManager) {
                        // An empty session id means the container was never handed to a document;
                        // containers already in use are left alone.
                        if (containerWebview.replaceUrlSessionId.isEmpty()) {
                            Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "destroy old container")
                            // Resetting first gives the recreation started by
                            // removeExistingContainer a zero delay.
                            containerManager.resetRetryCounter(containerWebview.tdocType)
                            containerManager.removeExistingContainer(containerWebview)
                            TdocOfflineSdkManager.runOnMainThread {
                                if (!TdocOfflineSdkManager.isProduction()) {
                                    Toast.makeText(TdocOfflineSdkManager.getApplicationContext(), "", Toast.LENGTH_SHORT).show()
                                }
                                // Destroyed on the main thread, after it is already out of the
                                // map.
                                containerWebview.destroy()
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 检查开关与预加载 bid，满足条件时创建容器
     */
    private fun tryCreateContainer(type: String) {
        // Feature switches are checked only outside production; in production only the bids gate
        // creation.
        if (!TdocOfflineSdkManager.isProduction()) {
            if (!FeatureSwitch.isEnabled("enable_offline")
                || type == DOC_TYPE && !FeatureSwitch.isEnabled("preload_word_container")
                || type == SHEET_TYPE && !FeatureSwitch.isEnabled("preload_excel_container")
            ) {
                Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "$type, cannot use container")
                return
            }
        }

        val preloadId = when (type) {
            DOC_TYPE -> tdocDocPreloadBid
            SHEET_TYPE -> tdocSheetPreloadBid
            else -> {
                Log.e("tdocOfflineSdk_" + LogTagHelper.getTag(this), "invalid type")
                return
            }
        }
        // An empty bid means no preload document, so nothing is created and the type's miss reason
        // stays unchanged.
        if (preloadId.isEmpty()) {
            Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "$type")
            return
        }
        // 先预加载资源，再启动容器
        PreloadHelper.preload(preloadId) {
            // Runs after resource preload and only then applies the retry backoff.
            createTdocContainerWebviewFromConfigIfNeeded(type)
        }
    }

    @Synchronized
    override fun destroy() {
        // Set first, under the same monitor as createContainer, so delayed creations that fire
        // later return early.
        destroyed = true
        // Every container is destroyed, busy ones included, before the map is cleared.
        containers.entries.forEach { (_, value) -> value.destroy() }
        containers.clear()
        TdocOfflineSdkManager.getManager(ConfigManager::class.java).configProvider.removeListener(
            "Offline",
            this
        )
    }

    fun getBidForPreloadContainerUrl(url: String): String? {
        return when {
            // Maps a preload URL back to the bid configured for its type; other URLs give null.
            url.startsWith(DOC_PRELOAD_WEBVIEW_URL) -> tdocDocPreloadBid
            url.startsWith(EXCEL_PRELOAD_WEBVIEW_URL) -> tdocSheetPreloadBid
            else -> null
        }
    }

    /**
     * 从内存缓存和 db 里读取快速查看用 style
     */
    @Throws(JSONException::class)
    fun getQuickLookStyleFromDb(): String {
        // Outside production the local_quick_look switch must be on; otherwise an empty string is
        // returned and nothing is cached.
        if (!TdocOfflineSdkManager.isProduction()) {
            if (!FeatureSwitch.isEnabled("local_quick_look")) {
                return ""
            }
        }
        // Cached after the first non-empty read; an empty result leaves the field empty, so the
        // database is queried again next time.
        if (quickLookStyle.isEmpty()) {
            val dbQuery = OfflineDbManager.getDbQuery(TdocOfflineSdkManager.getUid(), "", "docs_word_snapshot_db")
            // Requests at most one QuickLookWord row whose key column equals the style key and
            // turns the first element into a string; building the JSON can throw the declared
            // JSONException.
            quickLookStyle = dbQuery.query(
                "QuickLookWord",
                JSONObject()
                    .put(
                        "_conditions",
                        JSONArray().put(
                            JSONObject()
                                .put("column", "key")
                                .put("type", DbQuery.Type.ONLY.ordinal)
                                .put("value", "snapshot-iframe-style")
                        )
                    )
                    .put("_offsetCount", 0)
                    .put("_limitCount", 1),
                true
            )?.takeIf { it.isNotEmpty() }
                ?.get(0)
                ?.toString() ?: ""
        }
        return quickLookStyle
    }

    @Synchronized
    fun getTdocContainerWebview(url: String): TdocContainerWebview<*>? {
        // The document version comes from the URL; an empty version skips the compatibility check,
        // so any idle container of the type matches.
        val docVer: String = OfflineRoutingManager.getDocDverByUrl(url)
        return containers.values.find { containerWebview ->
            (isSameTdocType(ContainerUrlUtils.getDocType(url), containerWebview)
                    && !containerWebview.containerIsBusy()
                    && (TextUtils.isEmpty(docVer)
                    || isVersionCompatible(docVer, containerWebview))
                    )
        }
    }

    @Synchronized
    fun getTdocContainerWebviewBySessionId(sessionId: String?): TdocContainerWebview<*>? {
        // A null session id never matches; a found container is only logged, not changed.
        if (sessionId == null) {
            return null
        }
        return containers.values.find { containerWebview ->
            containerWebview.replaceUrlSessionId == sessionId

        }.apply {
            if (this != null) {
                Log.d("tdocOfflineSdk_TDocContainerWebviewManager", sessionId)
            }
        }
    }

    fun notifyContainerReady(
        container: WebView, supportedDataVer: String, currentWebViewUrl: String
    ) {
        Log.i("tdocOfflineSdk_" + LogTagHelper.getTag(this), "$currentWebViewUrl, supportedDataVer: $supportedDataVer")
        // Unregistered WebViews are ignored, so a ready signal from an already removed container
        // has no effect.
        val containerWebview = containers[container]
        containerWebview?.apply {
            // Guarded by the container's own lock, not the manager's monitor.
            synchronized(containerWebview.lock) {
                resetRetryCounter(containerWebview.tdocType)
                // Removes the containerReadyTimeoutDestroyer callback from the worker handler so
                // it does not run for a container that has reported ready.
                TdocOfflineSdkManager.getWorkerHandler().removeCallbacks(containerWebview.containerReadyTimeoutDestroyer)
                val params = mutableMapOf<String, Any>(
                    "url" to currentWebViewUrl,
                    "docType" to containerWebview.tdocType,
                    "sessionId" to containerWebview.replaceUrlSessionId,
                    "containerDver" to supportedDataVer,
                    "first" to containerWebview.isFirstReady
                )
                // "first" is true only in this container's first ready report.
                containerWebview.isFirstReady = false
                ContainerStatReporter.report(
                    "tdoc_sdk_offline_container_on_ready",
                    params,
                    timeCost = System.currentTimeMillis() - containerWebview.startReplaceUrlTime
                )
                containerWebview.tdocContainerSupportedCodeVersion = supportedDataVer // 上报成功之后再把版本号赋值进来
            }
        }
    }

    override fun onConfigUpdated(configuration: MutableMap<String, String>) {
        configuration[""]?.let { it ->
            Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "$it")
            handleConfigUpdate(it)
        }
    }

    /**
     * 释放容器
     */
    @Synchronized
    fun removeExistingContainer(container: WebView, destroy: Boolean = false): Boolean {
        // The result tells whether the WebView was registered; the wrapper is destroyed only when
        // destroy is true.
        val existContainer = containers.containsKey(container)
        val service = containers[container]
        if (service != null) {
            containers.remove(container)
            if (destroy) {
                service.destroy()
            }
            Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), service.webView.toString() + " destroy " + destroy)
            // Only a registered container starts a creation attempt for its type.
            tryCreateTdocContainerWebviewFromConfig(service.tdocType)
        }
        return existContainer
    }

    /**
     * 释放容器
     */
    @Synchronized
    fun removeExistingContainer(
        tdocContainerWebview: TdocContainerWebview<*>,
        report: String? = null
    ): Boolean {
        // A non-null report string is sent as the invalidation reason before removal.
        report?.apply {
            ContainerStatReporter.report(
                "tdoc_sdk_offline_container_invalid",
                mutableMapOf<String, Any>(
                    "docType" to tdocContainerWebview.tdocType,
                    "reason" to this,
                    "containerDver" to (tdocContainerWebview.tdocContainerSupportedCodeVersion ?: "")
                ),
                false
            )
        }
        val existContainer = containers.containsKey(tdocContainerWebview.webView)
        if (existContainer) {
            containers.remove(tdocContainerWebview.webView)
        }
        Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "${tdocContainerWebview.webView}: $existContainer")
        // Unlike the WebView overload, creation is attempted even when the container was not
        // registered, and the wrapper is never destroyed here.
        tryCreateTdocContainerWebviewFromConfig(tdocContainerWebview.tdocType)
        return existContainer
    }

    /**
     * 重置容器的重新次数
     */
    fun resetRetryCounter(type: String) {
        Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "${type}")
        // Types other than doc and sheet are ignored.
        when (type) {
            DOC_TYPE -> docRetryTimes.set(0)
            SHEET_TYPE -> sheetRetryTimes.set(0)
        }
    }

    /**
     * 创建离线容器
     */
    fun tryCreateTdocContainerWebviewFromConfig(type: String = "") {
        // Nothing happens until a config with enable set to true has been handled.
        if (!enableContainer) {
            Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "preload is disabled")
            return
        }
        Log.d("tdocOfflineSdk_" + LogTagHelper.getTag(this), "${type}")
        // An empty type means both doc and sheet, each checked separately.
        when (type) {
            "" -> {
                tryCreateContainer(DOC_TYPE)
                tryCreateContainer(SHEET_TYPE)
            }
            else -> tryCreateContainer(type)
        }
    }

}
