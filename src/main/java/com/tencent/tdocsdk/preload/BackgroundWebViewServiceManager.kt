/*
 * Runs hidden background WebViews, one per host in a remote preload configuration, and feeds
 * JavaScript commands to each page. Parsed config fills preloadConfigCache; a service is then
 * built on the main thread, loads its preload page and arms a 10-second timeout, and onJsReady
 * marks it JS_READY, reports timing and flushes commands buffered meanwhile. Requests from the
 * companion's PreloadService adapter are parsed on the worker handler and pass through addTask,
 * which accepts only configured hosts and creates missing services. Services may own child
 * WebViews keyed by parent host, and construction trims old web_native_ databases above 500 MB.
 */
package com.tencent.tdocsdk.preload

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils

import androidx.annotation.Keep

import app.bridge.ParentCallBridge
import app.config3.BaseConfigManager
import app.container.WebViewHost
import app.offline.bridge.OfflineBridgeHandler
import app.webview2.VipReporter
import app.webview2.WebViewDataStore

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.core.Manager
import com.tencent.tdocsdk.core.NetworkManager
import com.tencent.tdocsdk.web.DomainManager

import offline.AppRuntime
import offline.BidResolver
import offline.evaluateJs
import offline.getClassTag
import offline.loadUrl2
import offline.truncate
import offline.debug.DebugPrefs

import org.json.JSONArray
import org.json.JSONObject

import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap

import offline.webdb.ClearCommand
import offline.webdb.JsCommand
import offline.webdb.PreloadCommand
import offline.webdb.PreloadConfig
import offline.webdb.PreloadService
import offline.webdb.RawJsCommand
import offline.webdb.X5Initializer

/**
 * 后台预加载服务
 */
@Keep
class BackgroundWebViewServiceManager(context: Context) : Manager(context),
    BaseConfigManager.ConfigListener {

    /**
     * 存放每个预加载host对应的封装后的webview
     */
    private val serviceWebviewMap = ConcurrentHashMap<String, BackgroundServiceWebview>()

    /**
     * 每个client对应的预加载配置
     */
    private val preloadConfigCache = ConcurrentHashMap<String, PreloadConfig>()

    /**
     * 存放所有的子webview
     */
    private val webviewSubProcessMap = ConcurrentHashMap<String, WebViewHost<WebView>>()

    /**
     * 存放每个子webview的创建时间
     */
    private val webviewSubProcessLifeSpanMap = ConcurrentHashMap<String, Long>()

    /**
     * Global switch that initService checks on top of each host's own flag.
     * clearAllPreloadService(false) turns it off, and from then on initService tears a host down
     * instead of creating it.
     */
    private var enablePreload = true

    /**
     * Runs synchronously in the constructor, before start(). The disk trimming therefore happens
     * on whichever thread builds the manager, before this manager creates any background WebView.
     */
    init {
        //如果webview本地数据库之和超过限制的500mb，则从最早修改的开始删除，直到不超过限制
        clearDataIfExceedLimit()
    }

    /**
     * A host with no cached config is dropped at once, with no task and no service start. Only
     * hosts from the current domainWhiteList are served.
     */
    private fun addClearTask(type: String, host: String, data: JSONObject?) {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "addClearTask host:$host, data:$data".truncate())
        val config = preloadConfigCache[host]
        if (config == null) {
            return
        }
        try {
            // The priority is written into the caller's JSONObject only when it is absent, so an
            // explicit priority from the page wins. A null data is passed on to the command
            // unchanged.
            if (data != null && !data.has("priority")) {
                data.put("priority", config.getPriority(type))
            }
            addTask(host, ClearCommand(type, data))
        } catch (e: Throwable) {
            try {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    e,
                    "addClearTask 创建 ClearTask失败".truncate()
                )
            } catch (e1: Throwable) {
                e.printStackTrace()
            }
            // On failure a null command still goes through addTask. It reports a "null" task and,
            // if the host has no service yet, starts one, but queues nothing.
            addTask(host, null)
        }
    }

    /**
     * Same flow as addClearTask, but builds a PreloadCommand. The default priority comes from the
     * same per-type lookup in the host's config, and failures fall back to a null task in the same
     * way.
     */
    private fun addPreloadTask(type: String, host: String, data: JSONObject?) {
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "addPreloadTask host:$host, data:$data".truncate())
        val config = preloadConfigCache[host]
        if (config == null) {
            return
        }
        try {
            if (data != null && !data.has("priority")) {
                data.put("priority", config.getPriority(type))
            }
            addTask(host, PreloadCommand(type, data))
        } catch (e: Throwable) {
            try {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    e,
                    "addPreloadTask 创建 PreloadTask失败".truncate()
                )
            } catch (e1: Throwable) {
                e.printStackTrace()
            }
            addTask(host, null)
        }
    }

    /**
     * Wraps a bare URL as {"url": url}, so string entries and object entries from doc_urls reach
     * the same command path.
     */
    private fun addClearUrlTask(type: String, host: String, url: String) {
        val data = JSONObject()
        data.put("url", url)
        addClearTask(type, host, data)
    }

    private fun addPreloadUrlTask(type: String, host: String, url: String) {
        val data = JSONObject()
        data.put("url", url)
        addPreloadTask(type, host, data)
    }

    private fun addTask(host: String, command: JsCommand?) {
        // The command's simple class name, or "null" on the failure path, is reported as the task
        // type before the config check, so dropped tasks are still counted.
        val type = command?.javaClass?.simpleName ?: "null"
        VipReporter.trackEvent(
            "tdoc_sdk_offline_background_webview_service_add_task", mapOf(
                "taskType" to type,
                "host" to host
            )
        )
        val config = preloadConfigCache[host]
        if (config == null) {
            val message = "no config found for host $host"
            OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(this), message.truncate())
            return
        }
        // Everything after the config check runs on the main thread. The lookup-or-create step
        // holds the serviceWebviewMap lock, which the other blocks that create or remove services
        // also take.
        AppRuntime.mainHandler.post {
            val webview = synchronized(serviceWebviewMap) {
                val wrapper = serviceWebviewMap[host]
                if (wrapper == null) {
                    val message = "预加载服务${host}未初始化"
                    OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(this), message.truncate())
                    //不存在，先创建web预加载
                    initService(config, command)
                    return@post
                }
                wrapper
            }
            val message = "addTask $host,状态:${webview.state}"
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), message.truncate())
            if (command == null) {
                return@post
            }
            // PENDING_JS_INIT buffers the command until onJsReady drains the queue. JS_READY
            // evaluates it at once. Any other state drops it silently.
            when (webview.state) {
                BackgroundServiceWebview.State.PENDING_JS_INIT -> webview.addTaskToQueue(
                    command
                )

                BackgroundServiceWebview.State.JS_READY -> callWebJs(
                    webview,
                    command
                ) //预加载页面js环境已经就绪，开始执行js代码
                else -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * 向预加载WebView发送调用
     */
    private fun callWebJs(webview: BackgroundServiceWebview?, command: JsCommand) {
        // Fire-and-forget: there is no result callback, and a null wrapper or WebView makes the
        // call a no-op.
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "callWebJs:${command.getScript()}".truncate())
        webview?.webView?.evaluateJs(command.getScript())
    }

    /**
     * 销毁所有
     */
    private fun clearAllPreloadService(needRestart: Boolean) {
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this),
            "clearAllPreloadService needRestart: $needRestart".truncate()
        )
        // For each configured host a clear is posted and, when restarting, an init is posted after
        // it on the same main handler, so the old WebView is torn down before the new one is
        // built. With no configured hosts the loop body never runs and enablePreload stays as it
        // was.
        preloadConfigCache.keys.forEach {
            clearPreloadService(it)
            if (needRestart) {
                val config = preloadConfigCache[it] ?: return@forEach
                AppRuntime.mainHandler.post { initService(config) }
            } else {
                // With the global flag off, every later initService call clears the host instead
                // of creating it, including calls triggered by new config or tasks.
                enablePreload = false
            }
        }
    }

    private fun clearPreloadService(host: String) {
        // Posted to the main thread, so it runs after any earlier posted creation for the same
        // host. A host without a service is skipped.
        AppRuntime.mainHandler.post {
            //可能是在后台被销毁的，需要看下有没有
            synchronized(serviceWebviewMap) {
                val webview = serviceWebviewMap[host] ?: return@post
                val message = "$host:配置被关闭,销毁webview"
                OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(this), message.truncate())
                clearWebViewService(host, webview)
            }
        }
    }

    /**
     * 用于处理预加载配置的变更
     */
    private fun handleConfig(config: String?) {
        // Null or empty input leaves the current cache and services as they are.
        if (TextUtils.isEmpty(config)) {
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "config is empty".truncate())
            return
        }
        try {
            val result = arrayListOf<PreloadConfig>()
            val jsonObject = JSONObject(config!!)
            val array = jsonObject.getJSONArray("domainWhiteList")
            var i = 0
            val length = array.length()
            // Each entry must carry domainName, enablePreload, preloadUrlPath and priorityMap, or
            // it throws. The cache is cleared only after the whole list parses, so one bad entry
            // leaves the previous configuration fully in place.
            while (i < length) {
                val configJson = array.getJSONObject(i)
                val domain = configJson.getString("domainName")
                // This local shadows the enablePreload field. The per-host value lives only in the
                // PreloadConfig.
                val enablePreload = configJson.getBoolean("enablePreload")
                val preloadUrlPath = configJson.getString("preloadUrlPath")
                val priority = configJson.getString("priorityMap")
                result += PreloadConfig(domain, enablePreload, preloadUrlPath, priority)
                i++
            }
            // The cache is replaced wholesale. Services of hosts missing from the new list are not
            // destroyed here, but addTask drops their tasks because they have no config.
            preloadConfigCache.clear()
            result.forEach { preloadConfig ->
                preloadConfigCache[preloadConfig.domainName] = preloadConfig
                // Creation is posted per host and checked under the map lock. A host that already
                // has a service, in any state, is left alone even if its preloadUrlPath changed.
                AppRuntime.mainHandler.post {
                    synchronized(serviceWebviewMap) {
                        if (!serviceWebviewMap.containsKey(preloadConfig.domainName)) {
                            val message = "预加载服务${preloadConfig.domainName}未初始化"
                            OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(this), message.truncate())
                            //先创建web预加载
                            initService(preloadConfig)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            try {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    e,
                    "解析预加载配置失败".truncate()
                )
            } catch (e1: Throwable) {
                e.printStackTrace()
            }

        }
    }

    private fun initService(config: PreloadConfig, task: JsCommand? = null) {
        val domainName = config.domainName
        // && binds tighter than ||. In non-production builds the debug flag enable_preload must be
        // on, and in any build both the host's own flag and the global flag must be on. Otherwise
        // any existing service for the host is torn down.
        if (!OfflineSDK.isProduction && !DebugPrefs.getBoolean("enable_preload") || !config.enablePreload || !enablePreload) {
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "预加载配置被关闭".truncate())
            clearPreloadService(config.domainName)
            return
        }
        val message = "init background web service for $domainName " +
                "with task $task"
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), message.truncate())
        // X5 initialization is timed on its own and reported as initX5Cost.
        val initX5Start = SystemClock.uptimeMillis()
        X5Initializer.initX5()

        val initX5Cost = SystemClock.uptimeMillis() - initX5Start
        val initWebStart = SystemClock.uptimeMillis()
        // The factory is a replaceable companion var. The new wrapper overwrites any entry already
        // in the map for this host.
        val webviewWrapper = backgroundServiceWebViewFactory(domainName)
        serviceWebviewMap[domainName] = webviewWrapper
        // Queued before the page starts loading, so onJsReady sends it along with anything else
        // buffered.
        if (task != null) {
            webviewWrapper.addTaskToQueue(task)
        }
        val webView = webviewWrapper.webView
        if (!OfflineSDK.isProduction && DebugPrefs.getBoolean("preload_other")) {
            val debugUrl = "https://docs.example/preload/index.html"
            webView.loadUrl2(debugUrl)
        } else {
            webView.loadUrl2("https://$domainName${config.preloadUrlPath}")
        }
        // In non-production builds with the self-destroy switch off, setup stops here: there is no
        // 10-second timeout and no timing entry, so trackJsReady later reports nothing for this
        // WebView.
        if (!OfflineSDK.isProduction && DebugPrefs.getBoolean("KEY_PRELOAD_ENGINE_SELF_DESTROY_SWITCH").not()) {
            return
        }
        val initDestroyer = createInitDestroyer(domainName)
        // Stored on the wrapper so that clearWebViewService and onJsReady can cancel the same
        // Runnable.
        webviewWrapper.initSelfDestroy = initDestroyer
        webviewWrapper.initSelfDestroy?.let {
            // If the page has not reached JS_READY 10,000 ms after loading began, the destroyer
            // tears the service down.
            AppRuntime.mainHandler.postDelayed(it, 10_000)
        }

        // service_start is taken after loadUrl2 and the timer post, so jsReadyCost runs from this
        // point to onJsReady. initWebviewCost covers wrapper creation, the load call and the timer
        // setup.
        val serviceStart = SystemClock.uptimeMillis()
        val initWebCost = serviceStart - initWebStart
        WebViewDataStore.webViewData[webView] = mutableMapOf(
            "initX5Cost" to initX5Cost,
            "initWebviewCost" to initWebCost,
            "service_start" to serviceStart,
            "host" to domainName
        )
    }

    /**
     * Looks the host up when it runs instead of capturing the wrapper, so it acts on whatever
     * wrapper is registered then. A JS_READY wrapper is left alone. Timing data is dropped before
     * teardown, so no init event is reported for a timed-out WebView.
     */
    private fun createInitDestroyer(host: String): Runnable {
        return Runnable {
            synchronized(serviceWebviewMap) {
                val wrapper = serviceWebviewMap[host] ?: return@Runnable
                if (wrapper.state == BackgroundServiceWebview.State.JS_READY) {
                    return@Runnable
                }
                WebViewDataStore.webViewData[wrapper.webView]?.clear()
                WebViewDataStore.webViewData.remove(wrapper.webView)
                VipReporter.trackEvent(
                    "tdoc_sdk_offline_background_webview_service_init_timeout",
                    mapOf("host" to host),
                    false
                )
                val message = "$host:初始化超时,销毁webview"
                OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), message.truncate())
                clearWebViewService(host, wrapper)
            }
        }
    }

    /**
     * 加载远程配置
     */
    private fun loadConfig() {
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "加载预加载配置".truncate())
        // Reads the "Offline" configuration namespace and hands its preload_config value to the
        // same parser used for live updates.
        val config = OfflineSDK.getManager(ConfigManager::class.java).configProvider.getConfig(
            "Offline"
        )
        val value = config["preload_config"]
        handleConfig(value)
    }

    private fun clearWebViewService(host: String, webviewWrapper: BackgroundServiceWebview) {
        // Removed from the map first, so later lookups and tasks see no service even if destroy()
        // below throws.
        serviceWebviewMap.remove(host)
        // Cancels the init timeout, so a destroyed wrapper is not revisited 10 seconds later.
        webviewWrapper.initSelfDestroy?.let {
            AppRuntime.mainHandler.removeCallbacks(it)
        }
        try {
            webviewWrapper.destroy()
            // Child keys have the form "parentHost_childId", so a prefix match on the host
            // collects the children created under it.
            val webviewList = webviewSubProcessMap.filter {
                it.key.startsWith(host)
            }
            webviewList.forEach {
                webviewSubProcessMap.remove(it.key)
                // Each child is destroyed in its own try, so one failing child does not stop the
                // others. If the wrapper's own destroy() above throws, the child loop is skipped
                // and the error is only logged.
                try {
                    it.value.destroy()
                } catch (e: Throwable) {
                    OfflineSDK.logger.e(
                        "tdocOfflineSdk_" + getClassTag(this),
                        "remove subprocess failed ${it.key}".truncate()
                    )
                }
            }
        } catch (e: Throwable) {
            try {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_" + getClassTag(this),
                    e,
                    "destroy webview failed".truncate()
                )
            } catch (e1: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 本地数据库超过限制时，从最早修改的开始删除
     */
    private fun clearDataIfExceedLimit() {
        // Only files whose names start with web_native_ and contain the current OfflineSDK.uid
        // count toward the limit. Other databases are neither counted nor deleted.
        val databaseList = context.databaseList()
        val comparator = { p: Pair<String, Long>, n: Pair<String, Long> -> p.second.compareTo(n.second) }
        // The queue orders entries by lastModified, so poll() returns the oldest file first. The
        // capacity is at least 1 because PriorityQueue rejects a capacity below 1, which an empty
        // databaseList() would otherwise give.
        val priorityQueue = PriorityQueue<Pair<String, Long>>(maxOf(databaseList.size, 1)) { p, n ->
            comparator.invoke(p, n)
        }

        var totalDbSize = 0L
        //收集当前用户的web_native_数据库文件
        databaseList.forEach {
            val dbFile = context.getDatabasePath(it)
            if (it.startsWith("web_native_") && it.contains(OfflineSDK.uid) && dbFile.exists()) {
                totalDbSize += dbFile.length()
                priorityQueue.add(Pair(it, dbFile.lastModified()))
            }
        }
        //按最后修改时间从早到晚删除
        while (totalDbSize > MAX_ALLOWED_WEB_NATIVE_STORAGE_SIZE && !priorityQueue.isEmpty()) {
            try {
                //取出最早 的文件
                val (dbName, _) = priorityQueue.poll() ?: continue
                val dbFile = context.getDatabasePath(dbName)
                val dbLength = dbFile.length()
                if (dbFile.delete()) {
                    val message = "清理${dbName}成功，释放${dbLength}Bytes"
                    OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), message.truncate())
                    totalDbSize -= dbLength
                }
            } catch (e: Throwable) {
                try {
                    OfflineSDK.logger.printErrStackTrace(
                        "tdocOfflineSdk_" + getClassTag(this),
                        e,
                        "清理db失败".truncate()
                    )
                } catch (e1: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 初始化成功并且没有失败时发送通用事件
     */
    private fun trackJsReady(webview: BackgroundServiceWebview) {
        // Reports the init event only when initService stored timing data. jsReadyCost is now
        // minus service_start, e.g. 3500 - 1000 = 2500 ms. The entry is removed either way, so it
        // does not outlive initialization.
        val endTime = SystemClock.uptimeMillis()
        val webviewInfo = WebViewDataStore.webViewData[webview.webView]
        val startTime = webviewInfo?.get("service_start")
        if (webviewInfo != null && startTime != null) {
            webviewInfo["jsReadyCost"] = endTime - startTime as Long
            VipReporter.trackEvent("tdoc_sdk_offline_background_webview_service_init", webviewInfo)
        }
        WebViewDataStore.webViewData[webview.webView]?.clear()
        WebViewDataStore.webViewData.remove(webview.webView)
    }


    /**
     * Live config changes take the same path as the first load; only the preload_config key is
     * read.
     */
    override fun onConfigUpdated(configuration: Map<String, String>) {
        handleConfig(configuration["preload_config"])
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "config updated ".truncate())
    }


    companion object {

        /**
         * Builds the per-host wrapper; initService always goes through it.
         */
        var backgroundServiceWebViewFactory: (String) -> BackgroundServiceWebview =
            { host -> BackgroundServiceWebview(host) }

        /**
         * web_native_数据库总大小上限，500MB
         */
        private const val MAX_ALLOWED_WEB_NATIVE_STORAGE_SIZE = 500L * 1024 * 1024

        /**
         * Adapts the PreloadService interface onto this manager, which is fetched from OfflineSDK
         * on each call rather than held.
         */
        private val localBackgroundServiceAPI = object : PreloadService {
            override fun start() {
                getServiceManager().start()
            }

            fun getServiceManager(): BackgroundWebViewServiceManager {
                return OfflineSDK.getManager(BackgroundWebViewServiceManager::class.java)
            }

            override fun isReady(): Boolean {
                // Ready means a wrapper exists for the main domain, in any state. It does not mean
                // the page has reached JS_READY.
                val container = getServiceManager().getServiceByHost(
                    OfflineSDK.getManager(
                        DomainManager::class.java
                    ).mainDomain
                )
                val isReady = container != null
                return isReady
            }

            override fun evaluateJavascript(
                domain: String,
                callback: (com.tencent.smtt.sdk.WebView?) -> Unit
            ) {
                // The callback runs synchronously, and only if a service exists; otherwise it is
                // never called.
                getServiceManager().summonToFront(domain, callback)
            }


            override fun clearAllPreloadService(needRestart: Boolean) {
                getServiceManager().clearAllPreloadService(needRestart)
            }

            // callJs maps to clear tasks, sendEvent to preload tasks, setCookie to a raw script,
            // and callJsWithResult to a script with a result callback.
            override fun callJs(domain: String, tasks: JSONObject) {
                getServiceManager().addClearTasks(domain, tasks)
            }


            override fun setCookie(domain: String, command: String) {
                getServiceManager().sendCommand(domain, command)
            }

            override fun sendEvent(domain: String, tasks: JSONObject) {
                getServiceManager().addPreloadTasks(domain, tasks)
            }

            override fun callJsWithResult(
                domain: String, functionCall: String,
                callback: (String) -> Unit
            ) {
                getServiceManager().callPreload(domain, functionCall, callback)
            }


            // Only a reconnect acts. It sends a raw script to the main domain's page that triggers
            // onNetConnect on window.preloadManager, guarded so a page without that object ignores
            // it. Like any raw command, it is dropped if the main domain has no config.
            override fun onResult(connected: Boolean) {
                if (connected) {
                    OfflineSDK.logger.d(
                        "tdocOfflineSdk_" + getClassTag(this),
                        "网络链接恢复，上传文档离线数据".truncate()
                    )
                    //上传文档编辑离线数据
                    val domain = OfflineSDK.getManager(DomainManager::class.java).mainDomain
                    val command = String.format(
                        "window&&window.preloadManager&&window.preloadManager.trigger(\"%s\")",
                        "onNetConnect"
                    )
                    setCookie(domain, command)
                }
            }

        }


        /**
         * The manager's start() subscribes whichever handler is set at that moment to network
         * changes. A replacement set afterwards through startInWebProcess does not move that
         * subscription.
         */
        var backgroundServiceOperationHandler: PreloadService = localBackgroundServiceAPI

        /**
         * Runs the background service in the :tdocsweb process: the given bridge becomes the
         * handler and is started.
         */
        fun startInWebProcess(service: PreloadService) {
            backgroundServiceOperationHandler = service
            service.start()
        }

        /**
         * 子webview的最长存活时间，超过后上报超时
         */
        private const val MAX_SUB_WEBVIEW_LIFE_SPAN = 5L * 60 * 1000
    }

    /**
     * 通知页面进行内部清理功能
     */
    fun addClearTasks(domain: String, tasks: JSONObject) {
        // Parsing runs on the worker thread. A JSONObject element in doc_urls becomes the command
        // data, a String becomes {"url": ...}, and other types are skipped. A missing array or an
        // error partway through is logged and stops the loop, but commands already added stay
        // queued.
        val task = fun() {
            try {
                val docUrls = tasks.getJSONArray("doc_urls")
                val length = docUrls.length()
                for (i in 0 until length) {
                    val url = docUrls.get(i)
                    if (url is JSONObject) {
                        addClearTask("clearFromWeb", domain, url)
                    }
                    if (url is String) {
                        addClearUrlTask("clearFromWeb", domain, url)
                    }
                }
            } catch (e: Throwable) {
                try {
                    OfflineSDK.logger.printErrStackTrace(
                        "tdocOfflineSdk_BackgroundWebViewServiceManager",
                        e,
                        "addClearTask failed".truncate()
                    )
                } catch (e1: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        AppRuntime.workerHandler.post(task)
    }

    /**
     * 通知页面执行预加载
     */
    fun addPreloadTasks(domain: String, tasks: JSONObject) {
        // Works like addClearTasks but uses the preloadFromWeb type and PreloadCommand, so the
        // same element rules and failure behavior apply.
        val task = fun() {
            try {
                val docs = tasks.getJSONArray("doc_urls")
                val length = docs.length()
                for (i in 0 until length) {
                    val doc = docs.get(i)
                    if (doc is JSONObject) {
                        addPreloadTask("preloadFromWeb", domain, doc)
                    }
                    if (doc is String) {
                        addPreloadUrlTask("preloadFromWeb", domain, doc)
                    }
                }
            } catch (e: Throwable) {
                try {
                    OfflineSDK.logger.printErrStackTrace(
                        "tdocOfflineSdk_BackgroundWebViewServiceManager", e,
                        "addPreloadTask failed".truncate()
                    )
                } catch (e1: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        AppRuntime.workerHandler.post(task)
    }

    /**
     * 将预加载服务webview交给调用方
     */
    fun summonToFront(domain: String, callback: (com.tencent.smtt.sdk.WebView) -> Unit) {
        // Hands out the live service WebView whatever its state. Nothing is called when the host
        // has no service.
        val service = getServiceByHost(domain)
        val webView = service?.webView ?: return
        callback.invoke(webView)
    }

    /**
     * 执行预加载返回结果
     */
    fun callPreload(domain: String, functionCall: String, callback: (String) -> Unit) {
        // The result arrives through evaluateJs's callback. With no service for the domain the
        // callback is never invoked. State is not checked, so a page that is still loading may
        // receive the call.
        getServiceByHost(domain)?.webView?.evaluateJs(
            functionCall, callback
        )
    }

    fun getServiceByHost(host: String): BackgroundServiceWebview? {
        return serviceWebviewMap[host]
    }

    /**
     * 每个host的WebView已经加载完页面，准备执行函数
     */
    internal fun onJsReady(host: String) {
        // Timing is reported and the timeout is cancelled before the state changes. The state
        // becomes JS_READY before the buffer drains, so addTask sends any later command directly
        // rather than buffering it.
        val wrapper = serviceWebviewMap[host]
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "onJsReady:$host".truncate())
        if (wrapper == null) {
            val message = "onJsReady webview not found:$host"
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), message.truncate())
            return
        }
        trackJsReady(wrapper)
        wrapper.initSelfDestroy?.let {
            AppRuntime.mainHandler.removeCallbacks(it)
        }
        //修改状态为js环境就绪
        wrapper.state = BackgroundServiceWebview.State.JS_READY
        val message = "onJsReady webviewWrapper state:" + wrapper.state
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), message.truncate())
        // Commands leave the buffer in the order its poll() returns them, and each is sent without
        // waiting for a result.
        synchronized(wrapper.jsRequestBackPressure) {
            val message2 = "onJsReady start sending cached tasks, size:${wrapper.jsRequestBackPressure.size}"
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), message2.truncate())
            while (!wrapper.jsRequestBackPressure.isEmpty()) {
                val task = wrapper.jsRequestBackPressure.poll()
                callWebJs(wrapper, task)
            }
        }
    }

    /**
     * 由外部直接调用，发送指令
     */
    fun sendCommand(host: String, cmd: String) {
        // The command is raw script text. Like other tasks, it is dropped for hosts without config
        // and starts a service for configured hosts that lack one.
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "sendCommand host:$host cmd:$cmd".truncate())
        addTask(host, RawJsCommand(cmd))
    }


    /**
     * 创建一个子webview 获取一个uuid
     * @param parentHost 创建webview的host
     * @param url 创建webview的url
     * @return uuid 返回一个uuid，用于webview的唯一标识
     */
    internal fun createSubProcessWebView(parentHost: String, url: String): String {
        // Children can be created only for a host with a registered service; otherwise an empty id
        // is returned and nothing is created.
        synchronized(serviceWebviewMap) {
            serviceWebviewMap[parentHost] ?: return ""
            val subWebviewWrapper = WebViewHost<WebView>()
            val defaultJsApis = BackgroundServiceWebview.createBackgroundWebView()
            // The child's "docx" bridge list holds a ParentCallBridge bound to parentHost,
            // alongside OfflineBridgeHandler.
            val docBridge = listOf(ParentCallBridge(parentHost), OfflineBridgeHandler())
            subWebviewWrapper.setupWebviewWithJsApis(defaultJsApis, mapOf("docx" to docBridge))
            subWebviewWrapper.webView.loadUrl2(url)
            // The child is stored under "parentHost_webviewId", but the bare webviewId is
            // returned. destroySubProcessWebView and sendToChild rebuild the key from both parts;
            // for example, parent docs.host and id 42 give docs.host_42.
            val uuid = makeKeyForSubProcess(parentHost, subWebviewWrapper.webviewId)
            this.webviewSubProcessMap[uuid] = subWebviewWrapper
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "created subprocess webview $uuid".truncate())
            // The creation time is keyed by webviewId alone, not by the composite key.
            this.webviewSubProcessLifeSpanMap[subWebviewWrapper.webviewId] =
                SystemClock.uptimeMillis()
            val webviewUUID = subWebviewWrapper.webviewId
            // After 300,000 ms (5 minutes), a child that is still registered is reported as
            // overdue with lifeTime set to that constant. The child is not destroyed, but its
            // start time is removed, so a later destroy reports no second lifetime event.
            AppRuntime.workerHandler.postDelayed({
                synchronized(this.webviewSubProcessMap) {
                    if (this.webviewSubProcessMap.containsKey(makeKeyForSubProcess(parentHost, webviewUUID))) {
                        //仅在没有被销毁下才执行记录统计
                        this.webviewSubProcessLifeSpanMap.remove(webviewUUID)
                        OfflineSDK.logger.e(
                            "tdocOfflineSdk_BackgroundWebViewServiceManager",
                            "subprocess webview lived too long".truncate()
                        )
                        VipReporter.trackEvent(
                            "tdoc_sdk_offlline_background_webview_service_sub_webview_destroyed",
                            mapOf(
                                "host" to parentHost,
                                "webviewUUID" to webviewUUID,
                                "lifeTime" to MAX_SUB_WEBVIEW_LIFE_SPAN,
                                "overdue" to true
                            )
                        )
                    }
                }
            }, MAX_SUB_WEBVIEW_LIFE_SPAN)
            return subWebviewWrapper.webviewId
        }

    }


    /**
     * 销毁指定的webView
     * @param parentHost 创建webview的host
     * @param childId 子webview的id
     * @return 销毁是否成功
     */
    internal fun destroySubProcessWebView(parentHost: String, childId: String): Boolean {
        // Returns false when the key is unknown. A lifetime event with overdue false is sent only
        // if the start time is still present, meaning the 5-minute check has not already reported
        // this child.
        synchronized(webviewSubProcessMap) {
            val uuid = makeKeyForSubProcess(parentHost, childId)
            val webviewWrapper = webviewSubProcessMap[uuid] ?: return false
            val startTime = webviewSubProcessLifeSpanMap[childId]
            startTime?.let {
                val end = SystemClock.uptimeMillis()
                val lifeTime = end - it
                VipReporter.trackEvent(
                    "tdoc_sdk_offlline_background_webview_service_sub_webview_destroyed",
                    mapOf(
                        "host" to parentHost,
                        "webviewUUID" to childId,
                        "lifeTime" to lifeTime,
                        "overdue" to false
                    )
                )
            }
            webviewSubProcessMap.remove(uuid)
            webviewWrapper.destroy()
            webviewSubProcessLifeSpanMap.remove(childId)
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "destroyed subprocess webview $uuid".truncate())
            return true
        }

    }

    private fun makeKeyForSubProcess(parentHost: String, childId: String): String {
        return "${parentHost}_$childId"
    }

    /**
     * 在 childId 对应的子webview中调用 func
     * @param parentHost 发起调用的 Host
     * @param childId 子 webview 的 ID
     * @param func 要调用的方法名
     * @param args 调用参数
     * @return 是否找到子webview并发起调用
     */
    internal fun sendToChild(parentHost: String, childId: String, func: String, args: JSONArray?): Boolean {
        // true means a call string was built and evaluated on a registered child, not that the
        // script succeeded.
        synchronized(webviewSubProcessMap) {
            val uuid = makeKeyForSubProcess(parentHost, childId)
            val webviewWrapper = webviewSubProcessMap[uuid] ?: return false
            val call = BidResolver.buildJsCall(func, args)
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "sendToChild $call".truncate())
            webviewWrapper.webView.evaluateJs(call)
            return true
        }
    }

    internal fun sendToParent(parentHost: String, func: String, args: JSONArray?): Boolean {
        synchronized(serviceWebviewMap) {
            // The call goes to the parent service WebView whatever its state, without the
            // PENDING_JS_INIT buffering that addTask uses.
            val wrapper = serviceWebviewMap[parentHost] ?: return false
            // 组装 JS 字符串为一个可执行的 call
            val call = BidResolver.buildJsCall(func, args)
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "sendToParent $call".truncate())
            wrapper.webView.evaluateJs(call)
            return true
        }
    }


    /**
     * No service exists until this runs. It registers the config listener, subscribes the current
     * handler to network changes, and triggers the first handleConfig through loadConfig.
     */
    override fun start() {
        super.start()
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.addListener(
            "Offline",
            this
        )
        OfflineSDK.getManager(NetworkManager::class.java)
            .subscribeToNetworkChange(backgroundServiceOperationHandler)
        loadConfig()
    }

    override fun destroy() {
        // ConcurrentHashMap iteration allows the removals that clearWebViewService makes inside
        // the loop, and the final clear() drops anything left. The config cache is kept.
        synchronized(serviceWebviewMap) {
            serviceWebviewMap.forEach { (host, webview) -> clearWebViewService(host, webview) }
            serviceWebviewMap.clear()
        }
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.removeListener(
            "Offline",
            this
        )
    }
}
