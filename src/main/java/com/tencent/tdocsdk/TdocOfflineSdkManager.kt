/*
 * Singleton entry point that holds process-wide SDK state, tracks connectivity and owns a cache of
 * Manager instances. Callers run init once to store the context, version data and factories, then
 * setup for each account to start network listening, build the user-agent flags, run bootstrap,
 * refresh configs and create the preload, routing and container managers. logout reverses the
 * per-account part. Managers are built by reflection on first request and cached under the
 * object's lock. Connectivity comes from a default network callback on API 24+ or a broadcast
 * receiver below that, and only real changes reach registered callbacks.
 */
package com.tencent.tdocsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

import com.tencent.mars.xlog.Log
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.container.TDocContainerWebviewManager
import com.tencent.tdocsdk.container.TdocContainerWebview
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager

import tdoc.sdk.core.AppLogger
import tdoc.sdk.core.component.ComponentsBankManager
import tdoc.sdk.core.config.ConfigProvider
import tdoc.sdk.core.debug.DebugBroadcast
import tdoc.sdk.core.offline.OfflineHost
import tdoc.sdk.core.offline.db.OfflineDbManager
import tdoc.sdk.core.report.ContainerStatReporter
import tdoc.sdk.core.report.EventListener
import tdoc.sdk.core.setup.SdkBootstrap
import tdoc.sdk.core.utils.ContainerUrlUtils
import tdoc.sdk.core.utils.LogTagHelper
import tdoc.sdk.core.utils.NetworkStatusCallback

object TdocOfflineSdkManager {

    /**
     * Assigned in init; reading it earlier throws UninitializedPropertyAccessException, so setup
     * and the network code depend on init having run.
     */
    lateinit var applicationContext : Context
        private set

    lateinit var processName: String
        private set
    private lateinit var appVersionName: String
    /**
     * Stays -1 until init runs; the userAgentFlags setter embeds the current value, so flags
     * assigned before init would carry -1.
     */
    var appVersionCode = -1
        private set
    private var isPad : Boolean = false
    /**
     * Stored with a star projection so a provider for any WebView subtype accepted by init fits
     * here.
     */
    var webviewProvider : (() -> TdocContainerWebview<*>)? = null
        private set

    /**
     * Written by onNetworkStateChanged from callback, receiver or caller threads, so reads see the
     * latest value without locking.
     */
    @Volatile
    var networkConnected = false
        private set

    @Volatile
    var uid = ""
        private set

    var userAgentFlags = ""
        set(value) {
            // Each marker is appended only when absent, so assigning an already processed string
            // changes nothing. Example: with version code 123 on a phone, "X" becomes "X
            // _tdocFlag/2 AppVersionCode/123", and assigning that result again leaves it as is.
            var userAgent = value
            if (userAgent.contains("_tdocFlag/2").not()) {
                userAgent = "$userAgent _tdocFlag/2"
            }

            // Matches any AppVersionCode/ value, so a string that already carries a different code
            // keeps it.
            if (userAgent.contains("AppVersionCode/").not()) {
                userAgent = "$userAgent AppVersionCode/$appVersionCode"
            }

            // isPad must be settled before this assignment; setup updates it first for that
            // reason.
            if (getIsPad() && userAgent.contains("tdocsIsPad").not()) {
                userAgent = "$userAgent tdocsIsPad"
            }
            field = userAgent
        }

    var channelName = ""
        private set

    /**
     * Replaced only when setup receives a non-null list; otherwise the previous account's list
     * remains.
     */
    var extraConfigs = emptyList<Map<String, String>>()
        private set

    /**
     * Keyed by Class.name and accessed inside synchronized(this) in getManager and logout.
     */
    private val managers = mutableMapOf<String, Manager>()

    /**
     * Default wraps the string in a plain OfflineHost; init replaces it only when given a non-null
     * factory.
     */
    private var hostFactory: (String) -> OfflineHost =
        { it -> OfflineHost(it) }

    /**
     * No-op defaults let getEventListener and getAppLogger return a usable object before
     * setEventListener or setLogger is called.
     */
    private var eventListener: EventListener = object : EventListener {
        override fun onEvent(eventName: String, params: Map<String, Any?>, success: Boolean, duration: Long) {
        }
    }

    private var logger: AppLogger = object : AppLogger {
        override fun log(level: Int, msg: String) {
        }
    }

    /**
     * Defaults to true; init overrides it only for a non-null argument.
     */
    @Volatile
    private var isProduction = true

    // 网络状态变化回调
    private val networkStatusCallbacks = mutableListOf<NetworkStatusCallback>()

    fun setLogger(logger: AppLogger) {
        TdocOfflineSdkManager.logger = logger
    }

    fun setEventListener(listener: EventListener) {
        TdocOfflineSdkManager.eventListener = listener
    }

    /**
     * Only stores values: nothing is registered and no manager is created. It must precede setup,
     * which reads applicationContext. Null isProduction, hostFactory or isPad keep their earlier
     * values.
     */
    fun <W : WebView> init(
        context: Context,
        processName: String,
        appVersionName: String,
        appVersionCode: Int,
        webviewProvider: () -> TdocContainerWebview<W>,
        isProduction: Boolean?,
        channelName: String,
        hostFactory: ((String) -> OfflineHost)? = null,
        isPad : Boolean? = null
    ) {
        Log.i("tdocOfflineSdk_" + LogTagHelper.tag(this), "Init offline sdk, is production:${this.isProduction} from channel:$channelName")
        this.applicationContext = context
        this.channelName = channelName

        if (isProduction != null) {
            this.isProduction = isProduction
        }
        this.processName = processName
        this.appVersionName = appVersionName
        this.appVersionCode = appVersionCode
        this.webviewProvider = webviewProvider
        if (hostFactory != null) {
            this.hostFactory = hostFactory
        }
        if (isPad != null) this.isPad = isPad

        // Non-production setups send a debug broadcast asking to open a floating entry.
        if (!this.isProduction) {
            DebugBroadcast.send("android.offline.debug.open_floating_entry")
        }
    }

    /**
     * Order matters: isPad is set before the flags setter reads it, network listening needs the
     * context from init, bootstrap is prepared and started before managers are created, and a
     * supplied config provider is swapped in before updateAllConfigs runs.
     */
    fun setup(
        uid: String,
        flags: String? = null,
        configProvider: ConfigProvider? = null,
        extraConfigs: List<Map<String, String>>? = null,
        isPad: Boolean? = null,
    ) {
        Log.i("tdocOfflineSdk_" + LogTagHelper.tag(this), "Setup offline sdk for $uid, isPad:$isPad")
        if (isPad != null) {
            this.isPad = isPad
        }
        registerNetworkCallback()

        TdocOfflineSdkManager.uid = uid

        // Null or empty flags fall back to the defaults; either way the setter appends the
        // markers.
        userAgentFlags = if (flags.isNullOrEmpty()) ContainerUrlUtils.defaultUserAgentFlags() else flags

        if (extraConfigs != null) {
            this.extraConfigs = extraConfigs
        }
        SdkBootstrap.prepare()
        SdkBootstrap.start()
        // Creates ConfigManager on the first setup and reuses the cached one on later calls.
        getManager(ConfigManager::class.java).run {
            if (configProvider != null) this.configProvider = configProvider
            Log.i("tdocOfflineSdk_" + LogTagHelper.tag(this@TdocOfflineSdkManager), "updateAllConfigs")
            // 绑定uin后、请求配置前上报启动埋点
            ContainerStatReporter.reportStart()

            this.configProvider.updateAllConfigs()
        }

        // 启动预加载服务
        getManager(BackgroundWebViewServiceManager::class.java)
        Log.i("tdocOfflineSdk_" + LogTagHelper.tag(this), "start preload service")
        // The returned instances are discarded; these calls exist so each manager is constructed
        // and cached at this point.
        getManager(OfflineRoutingManager::class.java)
        Log.i("tdocOfflineSdk_" + LogTagHelper.tag(this), "preload container webview")

        // 预加载容器页
        getManager(TDocContainerWebviewManager::class.java)
        Log.i("tdocOfflineSdk_" + LogTagHelper.tag(this), "setup offline sdk done")
    }

    /**
     * Callbacks remain until logout clears them; adding the same one twice makes it fire twice.
     */
    fun addNetworkStatusCallback(networkStatusCallback: NetworkStatusCallback) {
        networkStatusCallbacks.add(networkStatusCallback)
    }

    /**
     * Registered only below API 24, where the connectivity broadcast is used instead of a
     * callback.
     */
    private val networkReceiver = NetworkReceiver()

    val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * The thread is created and started on the first access to workerHandler, and the Handler
     * posts onto its looper.
     */
    val workerHandler by lazy {
        val thread = HandlerThread("TdocOffline-handler-thread", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        Handler(thread.looper)
    }

    fun getAppLogger(): AppLogger {
        return logger
    }

    /**
     * Built on API 21+ but registered only on API 24+; below 21 it is null, hence the ?.let at
     * every use.
     */
    private val networkCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { object : ConnectivityManager.NetworkCallback() {
            /**
             * Both events ignore their arguments and re-read the active network, so the stored
             * state always comes from one query.
             */
            override fun onCapabilitiesChanged(network: Network?, capabilities: NetworkCapabilities?) {
                Log.d("tdocOfflineSdk_" + LogTagHelper.tag(this), "onCapabilitiesChanged")
                checkCurrentNetworkState()
            }

            override fun onLost(network: Network) {
                Log.d("tdocOfflineSdk_" + LogTagHelper.tag(this), "onLost")
                checkCurrentNetworkState()
            }
        }
    } else null

    /**
     * Reads the current state first so networkConnected is right before any event arrives. If
     * registration throws, for example because an earlier setup already registered the callback,
     * it unregisters and registers again; a second failure is only logged.
     */
    fun registerNetworkCallback() {
        checkCurrentNetworkState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            kotlin.runCatching {
                val connectivityManager = applicationContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                networkCallback?.let { connectivityManager.registerDefaultNetworkCallback(it) }
            }.onFailure {
                Log.printErrStackTrace("tdocOfflineSdk_" + LogTagHelper.tag(this), it, "failed to register network callback, try to unregister")
                kotlin.runCatching {
                    val connectivityManager = applicationContext.getSystemService(
                        Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    networkCallback?.let {
                        connectivityManager.unregisterNetworkCallback(it)
                        connectivityManager.registerDefaultNetworkCallback(it)
                    }
                }.onFailure {
                    Log.printErrStackTrace("tdocOfflineSdk_" + LogTagHelper.tag(this), it, "failed to register network callback")
                }
            }
        } else {
            // Pre-N path: the receiver re-checks state on each connectivity broadcast.
            applicationContext.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d("tdocOfflineSdk_" + LogTagHelper.tag(this), "NetworkReceiver onReceive")
            TdocOfflineSdkManager.checkCurrentNetworkState()
        }
    }

    /**
     * No active network counts as disconnected.
     */
    private fun checkCurrentNetworkState() {
        val connectivityManager = applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //处理连接情况
        val network: NetworkInfo? = connectivityManager.activeNetworkInfo
        onNetworkStateChanged(network?.isConnected == true)
        Log.d("tdocOfflineSdk_" + LogTagHelper.tag(this), "checkCurrentNetworkState $networkConnected")
    }

    /**
     * Public so callers can push a state too. Callbacks fire only on a change, while the field is
     * written every time. Example: stored false, report true, callbacks get true; report true
     * again, nothing fires.
     */
    fun onNetworkStateChanged(connected: Boolean) {
        if (connected != this@TdocOfflineSdkManager.networkConnected) {
            Log.d("tdocOfflineSdk_" + LogTagHelper.tag(this), "network changed connected from $networkConnected -> $connected")
            networkStatusCallbacks.forEach { it.onNetworkChanged(connected) }
        }
        this.networkConnected = connected
    }

    /**
     * Unregisters with the same API 24 split as registerNetworkCallback and resets per-account
     * state; values from init, userAgentFlags and extraConfigs stay, so setup can run again for
     * the next account.
     */
    fun logout() {
        synchronized(this) {
            Log.i("tdocOfflineSdk_" + LogTagHelper.tag(this), "account logged out, reset sdk")
            kotlin.runCatching {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    applicationContext.unregisterReceiver(networkReceiver)
                } else  {
                    val connectivityManager = applicationContext.getSystemService(
                        Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
                }
            }.onFailure {
                Log.printErrStackTrace("tdocOfflineSdk_" + LogTagHelper.tag(this), it, "unregister network callback failed")
            }

            networkStatusCallbacks.clear()

            // Every manager is destroyed before the map is cleared, so the next getManager builds
            // a fresh one.
            managers.forEach { it.value.destroy() }
            managers.clear()

            OfflineDbManager.reset()
            ComponentsBankManager.clear()
            uid = ""
            ContainerStatReporter.reset(true)
        }
    }

    /**
     * On a background thread the runnable is posted and this returns before it runs; on the main
     * thread it runs inline.
     */
    fun runOnMainThread (runnable: Runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * On a cache miss it needs a public constructor taking a Context, passing applicationContext,
     * so a Manager subclass without one throws. The lock guarantees one instance per class even
     * with concurrent callers, and constructors run while holding it.
     */
    fun <M : Manager> getManager(clazz: Class<M>): M {
        synchronized(this) {
            // The cast returns the cached entry typed as M; only a miss falls through to
            // construction.
            managers[clazz.name]?.let { clazz.cast(it) }?.let { return it }

            val ctor = clazz.getConstructor(Context::class.java)
            val newInstance = ctor.newInstance(applicationContext)
            Log.d("tdocOfflineSdk_" + LogTagHelper.tag(this), "creating new manager ${clazz.name}")
            managers[clazz.name] = newInstance
            return newInstance
        }
    }

    fun getIsProduction() = isProduction

    fun getAppVersionName() = appVersionName

    fun getHostFactory() = hostFactory

    fun getEventListener() = eventListener

    fun getIsPad() = isPad

}
