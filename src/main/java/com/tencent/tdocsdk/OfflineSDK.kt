/*
 * Stores app metadata, factories and feature switches when the app starts (init), starts per-user
 * services after login (setup), and reports runtime status on request. Managers are created on
 * demand by reflection and cached by class name, so every caller of getManager shares one instance
 * per class. init must run first because it sets applicationContext, which every manager
 * constructor receives; setup then starts the managers it needs. getOfflineRuntimeStatus builds a
 * map keyed by single letters, fills part of it natively and part from a JavaScript call into the
 * background WebView service, and stores a copy with long key names for the render crash monitor.
 */
package com.tencent.tdocsdk

import android.content.Context
import android.os.Build
import android.view.WindowManager

import androidx.annotation.Keep

import app.offline.OfflineCoreApiImpl
import app.offline.OfflineFeatureApiImpl

import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.api.Logger
import com.tencent.tdocsdk.api.OfflineFeatureAPI
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.container.ContainerWebViewManager
import com.tencent.tdocsdk.core.Manager
import com.tencent.tdocsdk.core.NetworkManager
import com.tencent.tdocsdk.core.OfflineSDKConfig
import com.tencent.tdocsdk.core.UserInfoManager
import com.tencent.tdocsdk.offline.OfflineManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.offline.WebResourceMemoryCacheManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import com.tencent.tdocsdk.web.DomainManager

import offline.debug.DebugActionHandler
import offline.debug.DebugPrefs

import app.offline2.LoggerDelegate

import offline.AppRuntime
import offline.FileUtils2
import offline.getClassTag
import offline.truncate

import tdoc.offline.OfflinePackageManager

import org.json.JSONObject

import app.config3.BaseConfigClient
import app.config3.BaseConfigManager

import app.webview2.RenderCrashMonitor
import app.webview2.VipReporter

import app.snapshot.SnapshotManager

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import offline.webdb.X5Initializer

import tdoc.webview.WebViewPool

/**
 * 离线包的sdk入口
 * 需要在app启动时通过init(context, offlineSDKConfig)进行初始化
 * 需要在app登录后(如果有)通过setup传入uid等初始数据，激活更多功能
 */

@Keep
public object OfflineSDK {
    @Keep
    const val INIT_CONTAINER_SERVICE: Int = 1

    @Keep
    const val INIT_BACKGROUND_SERVICE: Int = 2

    /**
     * setup checks this suffix with contains(); a process whose name includes it does not start
     * the web resource memory cache.
     */
    internal const val WEB_PROCESS_NAME: String = ":tdocsweb"

    /**
     * Set only by init; isInitialized reads this lateinit, and getManager passes it to
     * constructors, so any getManager call before init throws.
     */
    lateinit var applicationContext: Context
    var isPad: Boolean = false

    /**
     * Keyed by Class.name; getManager also synchronizes on this map so that the check-then-create
     * step runs once per class.
     */
    internal val managers: MutableMap<String, Manager> = ConcurrentHashMap()
    /**
     * Empty until setup; getOfflineRuntimeStatus treats an empty uid as not logged in and answers
     * with an empty map.
     */
    @Volatile
    var uid: String = ""
    /**
     * Stays true until init copies appMeta; it gates the debug floating entry in init and WebView
     * content debugging in setup.
     */
    @Volatile
    var isProduction: Boolean = true
    var processName: String = ""
    var appVersionName: String = ""
    var appVersionCode: Int = -1
    var channelName: String = ""
    var appID: String = ""
    /**
     * Replaced by a wrapper around the caller's logger when init receives one; otherwise this
     * argument-less LoggerDelegate stays.
     */
    var logger: Logger = LoggerDelegate()

    /**
     * 与离线包特性相关的对外接口
     */
    public val offlineFeatureAPI: OfflineFeatureAPI = OfflineFeatureApiImpl()

    public val coreAPI: OfflineCoreApiImpl = OfflineCoreApiImpl()


    // 自动拉离线包时用到的数据
    public var offlineFileDownloadFreeSpaceLimit: Int = 5 // 磁盘剩余空间低于此值时，不下载离线包
    public var disableUseOfflinePackage4BidMap: Map<String, Boolean> = emptyMap() // 如果需要临时禁用该bid使用离线包的能力
    public var needVerifyCompleteBidFileList: List<String> = emptyList() // 完整性校验配置

    /**
     * @param context
     * @param offlineSDKConfig 包含一些关键信息
     *
     * @param logger
     */

    // 使用本方法设置一些离线包需要的数据
    fun init(
        context: Context, offlineSDKConfig: OfflineSDKConfig, logger: Logger? = null
    ) {
        // Set before the first log line, so init's own messages already reach the caller's logger.
        logger?.let { this.logger = LoggerDelegate(it) }
        this.logger.i(
            "tdocOfflineSdk_" + getClassTag(this),
            "Init offline sdk, is production:$isProduction from channel:$channelName in process: $processName".truncate()
        )
        // Must be assigned before the first getManager call below, because each manager is
        // constructed with this context.
        applicationContext = context

        offlineSDKConfig.appMeta.let {
            channelName = it.channelName
            isProduction = it.isProduction
            processName = it.processName
            appVersionName = it.appVersionName
            appVersionCode = it.appVersionCode
            appID = it.appID
            isPad = it.isPad

            // A blank path (empty or only whitespace) keeps OfflinePackageManager's existing
            // basePath.
            if (!it.baseResourcePath.isBlank()) {
                OfflinePackageManager.basePath = it.baseResourcePath
            }

            // 设备信息
            it.deviceInfo?.let { deviceInfo ->
                VipReporter.commonParams.putAll(deviceInfo)
            }

            if (!it.isProduction) {
                DebugActionHandler.handleDebugAction("android.offline.debug.open_floating_entry")
            }

            (applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).apply {
                // Fills SnapshotManager's shared DisplayMetrics object in place with the default
                // display's metrics.
                defaultDisplay.getMetrics(
                    SnapshotManager.displayMetrics
                )
            }
        }

        getManager<NetworkManager>().start()

        // Since Android P a WebView data directory cannot be shared by several processes, so every
        // process whose name differs from the package name gets its own suffix, set for both the
        // X5 WebView and the system WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processName != applicationContext.packageName) {
            WebView.setDataDirectorySuffix(processName)
            android.webkit.WebView.setDataDirectorySuffix(processName)
        }

        // Every factory is optional; a null one leaves the target's current value untouched.
        offlineSDKConfig.factoryProvider.let {
            it.baseWebViewFactory?.let { // 共有WebViewPool中webview使用的factory
                WebViewPool.factory = it
            }

            it.backgroundServiceWebViewFactory?.let { f ->
                BackgroundWebViewServiceManager.backgroundServiceWebViewFactory =
                    f
                
            }
            it.containerActionProtocolRegistry?.let { f -> ContainerWebViewManager.containerActionProtocolRegistry = f }
            it.containerFactory?.let { f -> ContainerWebViewManager.containerFactory = f }
        }

        offlineSDKConfig.featureConfig.let {
            // 配置是否启用一些特性
            DebugPrefs.setDemoMode(!it.turnOnDebugToast)
            this.logger.d(
                "tdocOfflineSdk_" + getClassTag(it),
                "enableOfflineResourceMemoryCache:${it.enableOfflineResourceMemoryCache}".truncate()
            )
            WebResourceMemoryCacheManager.setEnableMemoryCache(it.enableOfflineResourceMemoryCache)

            this.logger.d(
                "tdocOfflineSdk_" + getClassTag(it),
                "enableOfflineStorage:${it.enableOfflineStorage}".truncate()
            )
            UserInfoManager.enableOfflineStorage = it.enableOfflineStorage

            // 是否禁用拉配置
            this.logger.d("tdocOfflineSdk_" + getClassTag(it), "disableConfig:${it.disableConfig}".truncate())
            ConfigManager.setDisableConfig(it.disableConfig)

            // 是否禁用x5
            this.logger.d("tdocOfflineSdk_" + getClassTag(it), "disableX5:${it.disableX5}".truncate())
            // disableX5 wins over preInitX5: with both true the system WebView is forced and X5 is
            // never preloaded.
            if (it.disableX5) {
                QbSdk.forceSysWebView()
            } else if (it.preInitX5) {
                // 预加载X5
                AppRuntime.workerHandler.post {
                    // Posted to AppRuntime's worker handler instead of running inside init.
                    X5Initializer.initX5()
                }
            }
            this.logger.d(
                "tdocOfflineSdk_" + getClassTag(it),
                "x5 disabled:${QbSdk.getIsSysWebViewForcedByOuter()}".truncate()
            )

            // 预加载WebView
            WebViewPool.preInit(it.preInitWebviewCount)

            // 解压预置包到磁盘
            if (it.unzipOfflinePackage) {
                // Packages already on disk are refreshed from assets first, then the new packages
                // are unpacked.
                OfflinePackageManager.run {
                    updateExistingPackagesFromAssets()
                    updateAllNewOfflinePackages()
                }
            }
        }
    }

    /**
     * Replaces rather than merges: the cache is cleared and refilled under this object's lock, so
     * two calls to this method cannot interleave; an empty map leaves the cache empty.
     */
    @Synchronized
    public fun setExtraClientInfo(extraClientInfo: Map<String, String>) {
        BaseConfigClient.getSharedCache().run {
            clear()
            putAll(extraClientInfo)
        }
    }

    // 在登录后(如果有)初始化用户信息
    internal fun setup(
        uid: String,
        defaultUA: String,
        configProvider: BaseConfigManager? = null,
        defaultCookies: List<Map<String, String>> = emptyList(),
        isPad: Boolean? = null,
    ) {
        // Runs after login and needs init first, since every getManager call here passes
        // applicationContext.
        logger.i("tdocOfflineSdk_" + getClassTag(this), "Setup offline sdk for $uid, isPad:$isPad".truncate())
        // A null isPad keeps the value init copied from appMeta.
        isPad?.also { this.isPad = it }
        this.uid = uid

        getManager<UserInfoManager>().run {
            // 存储用户信息
            this.defaultUA = defaultUA
            this.defaultCookies = defaultCookies
        }

        val configManager = getManager<ConfigManager>()
        // A null configProvider keeps ConfigManager's current provider, and that provider receives
        // the DomainManager listener under the name "Offline".
        configProvider?.let { configManager.configProvider = it }
        configManager.configProvider.addListener("Offline", getManager<DomainManager>())

        VipReporter.subscribeConfig()
        // A logout destroys every manager; the network state is read again as init does.
        getManager<NetworkManager>().start()

        logger.i("tdocOfflineSdk_" + getClassTag(this), "start offline service".truncate())
        getManager<OfflineManager>().start()
        logger.i("tdocOfflineSdk_" + getClassTag(this), "start offline routing service".truncate())
        getManager<OfflineRoutingManager>().start()

        logger.i("tdocOfflineSdk_" + getClassTag(this), "updateAllConfigs".truncate())
        // Runs after the listener was added and the services were started, so updates it triggers
        // can reach DomainManager.
        configManager.configProvider.updateAllConfigs()

        // WebView content debugging is on only in non-production builds.
        WebView.setWebContentsDebuggingEnabled(!isProduction)

        if (!processName.contains(WEB_PROCESS_NAME)) {
            getManager<WebResourceMemoryCacheManager>().start()
        }

        // 兼容图片缓存目录
        migrateProcessNameBasedImageCache()

        logger.i("tdocOfflineSdk_" + getClassTag(this), "setup offline sdk done".truncate())
    }

    /**
     * Passes cacheDir/processName to FileUtils2.moveFilesTo with cacheDir as the target, then
     * deletes the per-process folder recursively whatever the move did.
     */
    private fun migrateProcessNameBasedImageCache() {
        logger.d("tdocOfflineSdk_" + getClassTag(this), "migrateProcessNameBasedImageCache".truncate())
        OfflinePackageManager.run {
            val oldProcessNameCachePath = File(getCacheDir(), processName)
            with(FileUtils2) { oldProcessNameCachePath.moveFilesTo(File(getCacheDir())) }
            oldProcessNameCachePath.deleteRecursively()
        }
    }

    private fun obstructedRuntimeStatus(runtimeStatus: Map<String, Any?>): Map<String, Any?> =
        runtimeStatus.map { entry ->
            (when (entry.key) {
                "preload_service_up" -> "a"
                "preload_service_busy" -> "b"
                "remaining_preload_tasks" -> "c"
                "container_number" -> "d"
                "container_busy_number" -> "e"
                "offline_pkg_updating_number" -> "f"
                "prerender_up" -> "g"
                "remaining_prerender_tasks" -> "h"
                "total_cpu_usage" -> "i"
                "app_cpu_usage" -> "j"
                "free_memory" -> "k"
                else -> entry.key
            }) to entry.value
        }.toMap()

    /**
     * Turns the letters a to k back into long names for RenderCrashMonitor and keeps any other key
     * as it is, e.g. {"a":1,"k":1.2E8} becomes {"preload_service_up":1,"free_memory":1.2E8}.
     */
    private fun unobstructedRuntimeStatus(runtimeStatus: Map<String, Any?>): Map<String, Any?> =
        runtimeStatus.map { entry ->
            (when (entry.key) {
                "a" -> "preload_service_up"
                "b" -> "preload_service_busy"
                "c" -> "remaining_preload_tasks"
                "d" -> "container_number"
                "e" -> "container_busy_number"
                "f" -> "offline_pkg_updating_number"
                "g" -> "prerender_up"
                "h" -> "remaining_prerender_tasks"
                "i" -> "total_cpu_usage"
                "j" -> "app_cpu_usage"
                "k" -> "free_memory"
                else -> entry.key
            }) to entry.value
        }.toMap()

    // the keys of the runtime status are single letters
    // the meaning of values of them are:
    //   - -1: means a value is failed to got
    //   - actual value: everything is ok
    //   - 0: unsupported when the value of key is 0
    internal fun getOfflineRuntimeStatus(callback: (Map<String, Any?>) -> Unit) {
        // With no uid the callback gets an empty map synchronously, and
        // RenderCrashMonitor.runtimeStatus keeps its previous value.
        if (uid.isEmpty()) {
            val error = IllegalStateException()
            // Logging is guarded too: if the logger throws, the trace goes to printStackTrace, so
            // the callback is still invoked.
            runCatching {
                logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    error,
                    "uid is empty when getting config from local, please login".truncate()
                )
            }.onFailure { error.printStackTrace() }
            callback(emptyMap())
            return
        }
        val containerManager = getManager<ContainerWebViewManager>()
        val result = mutableMapOf<String, Any?>()
        // 若js端没有该信息，则认为是-1
        result["a"] = if (BackgroundWebViewServiceManager.backgroundServiceOperationHandler.isReady()) 1 else 0
        // b, c, g and h start at -1 and only the JavaScript reply overwrites them; i and j stay -1
        // on every path.
        result["b"] = -1
        result["c"] = -1
        result["d"] = containerManager.containers.size
        // support later
        result["e"] = 0
        // Number of bids currently in OfflinePackageManager.downloadingBids.
        result["f"] = OfflinePackageManager.downloadingBids.size
        result["g"] = -1
        result["h"] = -1
        result["i"] = -1
        result["j"] = -1
        // Free JVM heap as a Float, or the Int -1 if reading it throws, so readers of k may see
        // either numeric type.
        result["k"] = runCatching {
            Runtime.getRuntime().freeMemory().toFloat()
        }.onFailure { error ->
            runCatching {
                logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    error,
                    "get free memory failed".truncate()
                )
            }.onFailure { error.printStackTrace() }
        }
            .run { if (isFailure) -1 else getOrNull() }
        // Without a preload service there is no page to ask, and the handler would never answer:
        // the status goes out with the page's values at -1.
        if (result["a"] == 0) {
            // The callback runs before RenderCrashMonitor is updated, still on the caller's
            // thread.
            callback(result)
            RenderCrashMonitor.runtimeStatus = unobstructedRuntimeStatus(result) as Map<String, Any>
            return
        }
        // Each && guard makes the expression yield a falsy value instead of throwing when
        // window.preloadManager or its method is missing.
        val preloadManagerGetRuntimeStatusFunc =
            "window&&window.preloadManager&&window.preloadManager.getRuntimeStatus&&window.preloadManager.getRuntimeStatus()"
        // Queried against DomainManager's mainDomain; b, c, g and h are filled only inside this
        // lambda, so callers must read the map in their callback.
        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.callJsWithResult(
            getManager<DomainManager>().mainDomain,
            preloadManagerGetRuntimeStatusFunc
        ) { r ->
            logger.i("tdocOfflineSdk_" + getClassTag(this), "preloadManager.getRuntimeStatus() $r".truncate())
            // If r does not parse as a JSON object, JSONObject throws; the failure is logged and
            // the -1 defaults stay.
            runCatching {
                (JSONObject(r)).run {
                    // A missing boolean counts as 0, while a missing count stays -1, e.g.
                    // {"isExecutingPreloadTask":true} gives b=1, c=-1, g=0, h=-1.
                    result["b"] = optBoolean("isExecutingPreloadTask", false).run {
                        if (this) 1 else 0
                    }
                    result["c"] = optInt("remainingPreloadTasks", -1)
                    result["g"] = optBoolean("isPrerendering", false).run {
                        if (this) 1 else 0
                    }
                    result["h"] = optInt("remainingPrerenderTasks", -1)
                }
            }.onFailure { error ->
                runCatching {
                    logger.printErrStackTrace(
                        "tdocOfflineSdk_" + getClassTag(this),
                        error,
                        "parse preloadManager.getRuntimeStatus() failed".truncate()
                    )
                }.onFailure { error.printStackTrace() }
            }
            // Same order as the early return: callback first, then the copy with long key names
            // goes to RenderCrashMonitor.
            callback(result)
            RenderCrashMonitor.runtimeStatus = unobstructedRuntimeStatus(result) as Map<String, Any>
        }
    }

    /**
     * False until init assigns applicationContext; checking it first avoids the exception an
     * uninitialized lateinit throws.
     */
    val isInitialized: Boolean
        get() = this::applicationContext.isInitialized

    /**
     * Reified shortcut that passes M's Class to the overload below.
     */
    internal inline fun <reified M : Manager> getManager(): M = getManager(M::class.java)

    /**
     * A manager class needs a public constructor taking one Context, or getConstructor throws and
     * nothing is cached. The first call per class creates and stores the instance, and later calls
     * return it, e.g. getManager<NetworkManager>() in init and in setup yields one object while
     * the map entry stays.
     */
    fun <M : Manager> getManager(clazz: Class<M>): M {
        synchronized(managers) {
            if (managers[clazz.name] == null) {
                val manager = clazz.getConstructor(Context::class.java).newInstance(applicationContext)
                logger.d("tdocOfflineSdk_" + getClassTag(this), "creating new manager ${clazz.name}".truncate())
                managers[clazz.name] = manager
            }
            // cast checks the stored object against clazz; the entry was ensured just above inside
            // the same lock.
            return clazz.cast(managers[clazz.name])!!
        }
    }
}
