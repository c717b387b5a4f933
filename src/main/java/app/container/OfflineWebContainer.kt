/*
 * Wraps a pooled WebView as a reusable content container that is driven by named lifecycle events
 * passed to handleEvent. initContainer installs the action protocol, loads the container page and
 * arms a ready timeout. The page's ready call, switchContent(url, args), stores ready params and
 * cancels that timeout under a shared lock, so the ready call and ReadyTimeoutTask cannot
 * interleave. Later, switchContent(url, timeout, args) opens new content through the protocol and
 * arms a switch timeout, which postEvent cancels. attachTo and detachFrom move the WebView between
 * parents, and a dispose request destroys the container at once if it is detached, or at the next
 * detachFrom otherwise.
 */
package app.container

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.Toast
import app.offline.bridge.BaseJsApiHandler
import app.offline.bridge.ContainerCloseHandler
import app.offline.bridge.ContainerReadyHandler
import app.offline2.OfflineBridge
import app.webview2.VipReporter
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.container.ContainerWebViewManager
import com.tencent.tdocsdk.jsapi.JsApiCallExecutor
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import com.tencent.tdocsdk.web.DomainManager
import com.tencent.tdocsdk.web.DomainManager.Companion.isInternalUrl
import offline.intercept.ManualCacheInterceptor
import offline.intercept.MemoryCacheInterceptor
import offline.AppRuntime
import offline.BidResolver
import offline.debug.DebugPrefs
import offline.getClassTag
import offline.loadUrl2
import offline.truncate
import tdoc.offline.OfflinePackageManager
import tdoc.webview.WebViewPool
import java.util.UUID

/**
 * @param containerType 容器类型
 */
open class OfflineWebContainer(val containerType: String) : WebViewHost<WebView>(), ViewContainer<WebView>, ContainerHost {
    /**
     * Reports the containerType given at construction.
     */
    override val type: String
        get() = containerType
    /**
     * Per-switch session id: switchContent assigns a fresh UUID, detachFrom resets it to "", and
     * every report sends it as sessionId.
     */
    @Volatile
    override var id: String = ""
    /**
     * Exposes containerVer rather than the loaded page URL; the same value is reported as
     * containerVer in every ready and timeout event.
     */
    override val url: String
        get() = containerVer

    /**
     * 最新设置的版本
     */
    private var containerVer: String = ""

    /**
     * 打开容器的时间，用于统计打开耗时
     */
    @Volatile
    var startTime: Long = -1L

    /**
     * This class only reads state, never assigns it; it compares state against "INITIALIZING",
     * "READY" and "DISPOSED".
     */
    override var state: String = "CREATED"

    /**
     * Guards the ready path and ReadyTimeoutTask so that each one checks state and acts without
     * the other running in between.
     */
    private val lock = Any()

    /**
     * Receives onAttached and onDetached calls; each call to getExtraApiMapping appends another
     * ContainerReadyHandler here.
     */
    private val lifecycleListeners = mutableListOf<ContainerHost.ContainerHostListener>()

    /**
     * ready 时的参数，用来做准入校验
     */
    private val readyParams: MutableMap<String, Any?> = mutableMapOf()

    /**
     * 销毁容器时是否重置容器，由 dispose 事件的 reboot 参数决定
     */
    private var rebootOnDispose: Boolean = true

    /**
     * Lazy single instances, because removeCallbacks matches by identity; the same Runnable must
     * be posted and later removed.
     */
    private val readyTimeoutTask: Runnable by lazy { ReadyTimeoutTask() }
    private val switchTimeoutTask: Runnable by lazy { SwitchTimeoutTask() }

    /**
     * Client that ProxyWebViewClient returns from createFallbackClient; replacing it affects
     * proxies because the property is read on each call.
     */
    @Volatile
    var webViewClient: WebViewClient = WebViewClient()

    /**
     * Builds a fresh proxy bound to the given executor on every call.
     */
    override fun getWebViewClient(jsApiCallExecutor: JsApiCallExecutor): ProxyWebViewClient {
        return ProxyWebViewClient(jsApiCallExecutor)
    }

    open inner class ProxyWebViewClient(jsApiCallExecutor: JsApiCallExecutor) :
        DefaultWebViewClient(jsApiCallExecutor) {

        override fun createFallbackClient(): WebViewClient {
            return webViewClient
        }

        /**
         * onRuntimeChanged runs before delegation, so the ready timeout is cancelled and the
         * page-switch event fires before super sees the start.
         */
        override fun onPageStarted(webview: WebView, s: String?, bitmap: Bitmap?) {
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "proxying onPageStarted $s".truncate())
            onRuntimeChanged(s)
            super.onPageStarted(webview, s, bitmap)
        }

        /**
         * Refresh only for non-internal URLs; the check uses currentUrl, not the finished URL s.
         */
        override fun onPageFinished(view: WebView?, s: String?) {
            super.onPageFinished(view, s)
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "proxying onPageFinished $s".truncate())
            if (!currentUrl.isInternalUrl()) {
                refresh()
            }
        }
    }

    override val view: WebView
        get() = webView

    /**
     * Cancels the pending ready timeout before tearing down so it cannot fire against a destroyed
     * WebView; the tracker is notified last.
     */
    override fun destroy() {
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "destroy".truncate())
        AppRuntime.mainHandler.removeCallbacks(readyTimeoutTask)
        super.destroy()
        tracker.onContainerDestroy()
    }

    private val tracker = OfflineBridge

    /**
     * Page starts are ignored while INITIALIZING, so the initial container load from initContainer
     * does not count as a switch. Any later start cancels the ready timeout and fires
     * EventSwitchedToNewPage.
     */
    private fun onRuntimeChanged(newRuntime: String?) {
        if (state == "INITIALIZING") {
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "initializing cached container $newRuntime".truncate())
            return
        }
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "onWebViewRuntimeChanged to url $newRuntime".truncate())
        AppRuntime.mainHandler.removeCallbacks(readyTimeoutTask)
        handleEvent("EventSwitchedToNewPage")
    }

    /**
     * Empty hook that onPageFinished and ReadyTimeoutTask call for subclasses to override.
     */
    override fun refresh() {
    }

    /**
     * 判断容器是否可以打开URL，返回的为空则代表可以打开。判断的逻辑包括：容器是否已初始化、容器是否正在被使用、是否支持打开此URL。
     */
    override fun canHandleSwitchContent(url: String, args: Map<String, Any?>?): String {
        // Checks run in order and the first failure wins. For example, a container that is not
        // ready gives "notReady" even while attached. With DefaultActionProtocol, a ready
        // container always gives "notCompatible". An empty string means the URL may be opened.
        return when {
            !isReady() -> "notReady"
            !actionProtocol.canHandleUrl(url, readyParams) -> "notCompatible"
            isAttached -> "isUsing"
            else -> ""
        }
    }

    /**
     * The protocol is installed before the load so that later switches use it; startTime marks the
     * start of the ready duration.
     */
    override fun initContainer(url: String, timeout: Long, actionProtocol: ContainerCommands<WebView>, args: Map<String, Any?>?) {
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "init container with $url".truncate())
        startTime = SystemClock.uptimeMillis()
        this.actionProtocol = actionProtocol
        webView.loadUrl2(url)

        /* 打点 */
        tracker.onContainerCreate(url)

        handleEvent("EventInitialize")

        // Production always arms the timeout; other builds skip it when the
        // container_ready_fallback pref is true.
        if (OfflineSDK.isProduction || !DebugPrefs.getBoolean("container_ready_fallback")) {
            AppRuntime.mainHandler.postDelayed(readyTimeoutTask, timeout)
        }
    }

    /**
     * Placeholder protocol: it opens by plain loadUrl, rejects every URL in canHandleUrl, and
     * ignores exit and custom commands.
     */
    class DefaultActionProtocol : ContainerCommands<WebView> {
        override fun openContainer(
            url: String,
            args: Map<String, Any?>?,
            container: ViewContainer<out WebView>,
            listener: ((String) -> Unit)?
        ) {
            container.view.loadUrl(url)
        }

        override fun canHandleUrl(url: String, containerConfig: Map<String, Any?>?): Boolean {
            return false
        }

        override fun exitContainer(
            container: ViewContainer<out WebView>,
            listener: ((String) -> Unit)?
        ) {

        }

        override fun executeContainerCommand(
            container: ViewContainer<out WebView>,
            command: String,
            args: Map<Any?, Any?>?,
            listener: ((String) -> Unit)?
        ) {}
    }

    /**
     * Replaced by initContainer; until then canHandleSwitchContent reports "notCompatible" once
     * ready.
     */
    private var actionProtocol: ContainerCommands<WebView> = DefaultActionProtocol()

    open val currentActionProtocol: ContainerCommands<WebView>
        get() = actionProtocol

    /**
     * Runs after the property initializers written above it, so lock, listeners, actionProtocol
     * and tracker already exist when the pooled WebView is set up.
     */
    init {
        setupWebview(WebViewPool.acquire())
    }

    /**
     * Missing or non-Boolean "reboot" yields false, overriding the true default; for example
     * {"reboot":"yes"} gives false.
     */
    override fun onEvent(url: String, info: Map<String, Any?>?) {
        rebootOnDispose = info?.get("reboot") as? Boolean ?: false
        handleEvent("EventDispose")
    }

    /**
     * The toast shows only when the manager actually removed a container, and only outside
     * production and demo mode. An attached container is not destroyed here; detachFrom destroys
     * it later once state is DISPOSED.
     */
    override fun onDisposed(newUrl: String?) {
        if (OfflineSDK
                .getManager(ContainerWebViewManager::class.java)
                .removeExistingContainer(webView, newUrl, rebootOnDispose)
            && !OfflineSDK.isProduction && !DebugPrefs.getBoolean("demo_mode")
        ) {
            Toast.makeText(OfflineSDK.applicationContext, "销毁容器", Toast.LENGTH_SHORT).show()
        }
        /* 打点 */
        tracker.onContainerDispose()
        if (!isAttached) {
            destroy()
        }
    }

    override fun switchContent(
        url: String,
        timeout: Long,
        args: Map<String, Any?>?
    ) {
        id = UUID.randomUUID().toString()
        startTime = SystemClock.uptimeMillis()
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "switchDocUsingContainer url $url and dver $args and sessionId $id".truncate())
        currentUrl = url

        handleEvent("EventSwitchContent")

        (webView.webViewClient as OfflineWebViewClient).applyBidForUrl(url)
        webView.onResume()
        // The completion callback ignores its string and calls onContentSwitched. The switch
        // timeout is armed afterwards and cancelled only by postEvent.
        actionProtocol.openContainer(url, args, this) { onContentSwitched() }
        AppRuntime.mainHandler.postDelayed(switchTimeoutTask, timeout)
    }

    override fun onSwitchContentComplete(
        url: String,
        args: Map<String, Any?>?
    ) {}

    /**
     * args are not forwarded; only the event name reaches handleEvent.
     */
    override fun dispatchEvent(event: String, args: Map<String, Any?>?) = handleEvent(event)

    open fun onContentSwitched() {}

    /**
     * Marks a switch as successful: it cancels the switch timeout and reports first=false with the
     * elapsed time since switchContent. docCodeVer is "" when the URL maps to no bid or the bid
     * has no web config.
     */
    override fun postEvent(url: String, args: Map<String, Any?>?) {
        AppRuntime.mainHandler.removeCallbacks(switchTimeoutTask)
        handleEvent("EventSwitchContentSuccess")

        tracker.onContainerActive(url, args)
        val bid = OfflineSDK.getManager(OfflineRoutingManager::class.java).getBidFromUrl(url)
        val dver = OfflinePackageManager.readWebConfig(bid.orEmpty())?.optString("dver") ?: ""
        val attr = mapOf(
            "url" to url,
            "sessionId" to id,
            "containerType" to containerType,
            "containerVer" to containerVer,
            "docCodeVer" to dver,
            "first" to false
        )
        VipReporter.trackEvent("tdoc_sdk_offline_container_on_ready", attr, false, SystemClock.uptimeMillis() - startTime)
        BidResolver.syncCookies(webView, url)
    }

    open val isAttached: Boolean
        get() = webView.isAttachedToWindow

    /**
     * Registers the ready and close handlers under their API names, replacing any lists that super
     * already mapped to those names.
     */
    override fun getExtraApiMapping(): MutableMap<String, MutableList<BaseJsApiHandler>> {
        val mapping = super.getExtraApiMapping()
        val readyHandler = ContainerReadyHandler(this)
        val closeHandler = ContainerCloseHandler(this)
        lifecycleListeners.add(readyHandler)
        mapping[readyHandler.apiName] = mutableListOf(readyHandler)
        mapping[closeHandler.apiName] = mutableListOf(closeHandler)
        return mapping
    }

    override fun webResourceInterceptors(): List<offline.intercept.ResourceInterceptor<WebResourceRequest, WebResourceResponse>> {
        return listOf(
            ManualCacheInterceptor(),
            ResourceInterceptor(),
            MemoryCacheInterceptor()
        )
    }

    /**
     * Ready entry point. It does nothing but log once state is DISPOSED. Ready args accumulate
     * across calls: putAll overwrites equal keys, and the map is never cleared, so
     * canHandleSwitchContent always sees the union.
     */
    fun switchContent(url: String, args: Map<String, Any?>?) {
        OfflineSDK.logger.i(
            "tdocOfflineSdk_" + getClassTag(this),
            "container ready for $url, args: $args, type: $containerType".truncate()
        )
        synchronized(lock) {
            if (state != "DISPOSED") {
                if (!OfflineSDK.isProduction && !DebugPrefs.getBoolean("demo_mode")) {
                    Toast.makeText(webView.context, "容器 Ready $url", Toast.LENGTH_SHORT).show()
                }
                if (args != null) {
                    this.readyParams.putAll(args)
                }
                handleEvent("EventReady")

                /* 打点 */
                tracker.onContainerReady(url, args)
                // A successful ready resets the creation-failure count for this containerType.
                OfflineSDK.getManager(ContainerWebViewManager::class.java).tracker.resetCreationFailures(containerType)

                // Only debug builds with the bypass pref leave the timeout pending; it then fires
                // even after ready.
                if (OfflineSDK.isProduction || !DebugPrefs.getBoolean("bypass_container_ready_remove_timeout")) {
                    AppRuntime.mainHandler.removeCallbacks(readyTimeoutTask)
                }

                val attr = mapOf(
                    "url" to url,
                    "sessionId" to id,
                    "containerType" to containerType,
                    "containerVer" to containerVer,
                    "first" to true
                )
                // Reported with first=true, timed from initContainer's startTime.
                VipReporter.trackEvent("tdoc_sdk_offline_container_on_ready", attr, false, SystemClock.uptimeMillis() - startTime)
            } else {
                OfflineSDK.logger.w(
                    "tdocOfflineSdk_" + getClassTag(this),
                    "container already disposed, cannot set ready".truncate()
                )
            }
        }
    }

    /**
     * The WebView is removed from any old parent first, because adding a view that already has a
     * parent throws IllegalStateException.
     */
    fun attachTo(attachFunc: (WebView) -> Unit) {
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "attach container".truncate())
        val parent = webView.parent as ViewGroup?
        parent?.removeView(webView)
        attachFunc(webView)

        lifecycleListeners.forEach { c -> c.onAttached(this) }
    }

    /**
     * Sends the main domain and a preloadManager onDestroy script for currentUrl to the background
     * service, then clears the session id.
     */
    open fun detachFrom(detachFunc: ((WebView) -> Unit)?) {
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "detach container".truncate())

        BackgroundWebViewServiceManager.backgroundServiceOperationHandler.setCookie(
            OfflineSDK.getManager(DomainManager::class.java).mainDomain,
            "window&&window.preloadManager&&window.preloadManager.trigger(\"onDestroy\", \"${currentUrl}\")"
        )

        id = ""

        val parent = webView.parent as ViewGroup?
        parent?.removeView(webView)
        detachFunc?.invoke(webView)
        // On a disposed container the exit event is skipped and the WebView is destroyed after
        // listeners and the protocol are notified, which completes the destroy that onDisposed
        // deferred.
        if (state != "DISPOSED") {
            handleEvent("EventExitContent")
        }

        lifecycleListeners.forEach { c -> c.onDetached() }
        actionProtocol.exitContainer(this)
        if (state == "DISPOSED") {
            destroy()
        }
    }

    /**
     * Removes any other pending posts of itself first. In production a READY container is left
     * alone; in debug with the bypass pref it is cleared regardless. The init_timeout report omits
     * url, sessionId and duration. Only an attached WebView gets the error page and refresh,
     * posted to the main thread.
     */
    inner class ReadyTimeoutTask : Runnable {
        override fun run() {
            AppRuntime.mainHandler.removeCallbacks(this)

            synchronized(lock) {

                if (OfflineSDK.isProduction || !DebugPrefs.getBoolean("bypass_container_ready_remove_timeout")) {
                    if (state == "READY") {
                        OfflineSDK.logger.w("tdocOfflineSdk_" + getClassTag(this), "container is ready, do not clear container".truncate())
                        return
                    }
                }

                OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "$currentUrl :ready took too long, clearing".truncate())
                if (!OfflineSDK.isProduction && !DebugPrefs.getBoolean("demo_mode")) {
                    AppRuntime.mainHandler.post {
                        Toast.makeText(
                            OfflineSDK.applicationContext,
                            "容器ready超时 url:${currentUrl} sessionId:${id}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                val attr = mapOf(
                    "containerVer" to containerVer,
                    "containerType" to containerType,
                    "first" to true,
                    "error" to "init_timeout"
                )
                VipReporter.trackEvent("tdoc_sdk_offline_container_on_ready", attr, false)
                handleEvent("EventInitTimeout")

                if (isAttached) {
                    AppRuntime.runOnMainThread {
                        webView.loadUrl("chrome://network-error/-7")
                        refresh()
                    }
                }
            }
        }
    }

    /**
     * Runs without the lock and checks no state, so it fires EventSwitchContentTimeout whenever
     * postEvent has not removed it first. The report carries currentUrl, the session id and
     * docCodeVer, but no duration.
     */
    inner class SwitchTimeoutTask : Runnable {
        override fun run() {
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "container switch doc timeout for $currentUrl".truncate())
            handleEvent("EventSwitchContentTimeout")
            val bid = OfflineSDK.getManager(OfflineRoutingManager::class.java).getBidFromUrl(currentUrl)
            val dver = OfflinePackageManager.readWebConfig(bid.orEmpty())?.optString("dver") ?: ""
            val attr = mapOf(
                "url" to currentUrl,
                "sessionId" to id,
                "containerType" to containerType,
                "containerVer" to containerVer,
                "first" to false,
                "docCodeVer" to dver,
                "error" to "switch_doc_timeout"
            )
            VipReporter.trackEvent("tdoc_sdk_offline_container_on_ready", attr, false)
        }
    }
}
