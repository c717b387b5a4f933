/*
 * Wraps a web view that hosts a document container page, so that one loaded page can switch
 * between documents by script instead of full reloads. trySwitchDoc tells the caller whether to
 * show loading or a mask, and it loads the URL directly when no session is active.
 * switchDocUsingContainer starts a session and marks the container busy, which arms
 * ReadyTimeoutTask on the worker handler; it then reads quick-look body and style from local
 * databases and calls replaceUrl in the page. Pages started outside preloading take the container
 * out of the manager's cache, and onExit, tryRecycleTdocContainerWebview, recycle and destroy end
 * a session by either keeping the view for a while or releasing it.
 */
package com.tencent.tdocsdk.container

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.Keep
import com.tencent.mars.xlog.Log
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tdocsdk.TdocOfflineSdkManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import base.offline.core.container.BaseContainerWebview
import base.offline.core.container.BaseWebViewClient
import base.offline.core.container.ContainerEventHandler
import base.offline.core.config.FeatureSwitchManager
import base.offline.core.jsapi.ContainerJsApi
import base.offline.core.jsapi.JsApi
import base.offline.core.db.DbQuery
import base.offline.core.db.store.OfflineDbManager
import base.offline.core.stat.ContainerStatReporter
import base.offline.core.util.ContainerUrlUtils
import base.offline.core.util.TAG
import base.offline.core.util.WebViewLoader
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.UUID

@Keep
abstract class TdocContainerWebview<W : WebView> : BaseContainerWebview<W>() {
    companion object {
        const val SHOULD_SHOW_LOADING = 1
        const val SHOULD_SHOW_MASK = 2

        const val CONTAINER_STATE_BUSY = "" // set while a replaceUrl is pending
        const val CONTAINER_READY_TIMEOUT = 30000L

        /**
         * Holds the container through a weak reference, so a queued timeout does not keep a
         * discarded container reachable.
         */
        class ReadyTimeoutTask(webview: TdocContainerWebview<*>) : Runnable {
            private val webviewRef = WeakReference(webview)

            override fun run() {
                // Drops any other queued posts of this same runnable, since every busy mark posts
                // it again.
                TdocOfflineSdkManager.workerHandler.removeCallbacks(this)

                val webview = webviewRef.get() ?: return
                // The session check and the removal run while holding the container's lock, as one
                // step against other code that synchronizes on it.
                synchronized(webview.lock) {
                    Log.e(TAG, webview.currentUrl + ":ready took too long, clearing")
                    // Outside production a toast also shows the URL and session id, so the timeout
                    // is visible while testing.
                    if (!TdocOfflineSdkManager.isProduction) {
                        TdocOfflineSdkManager.mainHandler.post {
                            val context = TdocOfflineSdkManager.applicationContext
                            Toast.makeText(context, "容器ready超时 url:${webview.currentUrl} sessionId:${webview.replaceUrlSessionId}", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    ContainerStatReporter.instance.report(
                        "tdoc_sdk_offline_container_on_ready",
                        mutableMapOf(
                            "docType" to webview.tdocType,
                            "sessionId" to webview.replaceUrlSessionId,
                            "containerDver" to (webview.tdocContainerSupportedCodeVersion ?: "null"),
                            "error" to "timeout"
                        ),
                        false
                    )

                    // An empty session id means no switch is active: it starts empty and
                    // tryRecycleTdocContainerWebview clears it. In that case the stuck container
                    // is taken out of the manager and destroyed on the main thread. With an active
                    // session the timeout is only logged and reported.
                    if (webview.replaceUrlSessionId.isEmpty()) {
                        Log.e(TAG, "session is not active, remove and destroy")
                        val manager = TdocOfflineSdkManager.manager(TDocContainerWebviewManager::class.java)
                        manager.removeExistingContainer(webview)
                        TdocOfflineSdkManager.mainHandler.post {
                            webview.destroy()
                        }
                    } else {
                        Log.e(TAG, "session is active")
                    }
                }

                webviewRef.clear()
            }
        }
    }

    /**
     * Version reported for the page. Storing CONTAINER_STATE_BUSY records the start time and, in
     * production or when the "container_ready_fallback" switch is on, schedules the ready timeout
     * to run after CONTAINER_READY_TIMEOUT (30000 ms). Any other value is only stored; the timeout
     * is cancelled in onExit and destroy.
     */
    @Volatile
    var tdocContainerSupportedCodeVersion: String? = null
        set(value) {
            field = value

            if (value == CONTAINER_STATE_BUSY) {
                startReplaceUrlTime = System.currentTimeMillis()
                if (TdocOfflineSdkManager.isProduction || FeatureSwitchManager.instance.isEnabled("container_ready_fallback")) {
                    TdocOfflineSdkManager.workerHandler.postDelayed(containerReadyTimeoutDestroyer, CONTAINER_READY_TIMEOUT)
                }
            }
        }
    /**
     * Document type, used as docType in reports, as the key for the manager's retry counter, and
     * as a condition for the background notification in onExit.
     */
    @Volatile var tdocType = ""
    /**
     * A fresh random UUID for each switchDocUsingContainer call; it is empty while no session is
     * active.
     */
    @Volatile var replaceUrlSessionId = ""
    private var containerEventHandler: ContainerEventHandler? = null
    /**
     * Destroy task scheduled by recycle; switchDocUsingContainer cancels it when the container is
     * reused.
     */
    private var lifespanTimeout: Runnable? = null
    /**
     * Updated by onPageStarted and by trySwitchDoc; trySwitchDoc compares against it to decide
     * whether a mask is needed.
     */
    var currentUrl = ""
    /**
     * Time in milliseconds at which the container was last marked busy.
     */
    var startReplaceUrlTime = 0L

    val lock = Any()
    var isFirstReady = true
    /**
     * A single lazy instance, so that postDelayed and the removeCallbacks calls in onExit and
     * destroy refer to the same Runnable, which removeCallbacks matches by identity.
     */
    val containerReadyTimeoutDestroyer: Runnable by lazy { ReadyTimeoutTask(this) }

    abstract fun getDelegateWebViewClient(): WebViewClient

    /**
     * proxy WebViewClient to delegate
     */
    inner class ProxyWebViewClient(jsApiList: Map<String, List<JsApi>>) : BaseWebViewClient(jsApiList) {
        /**
         * Every callback the base client does not handle itself goes to the subclass's delegate
         * client.
         */
        override fun delegateClient() = getDelegateWebViewClient()

        override fun onPageStarted(webview: WebView, url: String?, bitmap: Bitmap?) {
            Log.d(TAG, "proxying onPageStarted $url")
            // The URL is recorded and the container is taken out of the cache before the base
            // client sees the event.
            currentUrl = url ?: ""
            tryMarkContainerAsNotAvailable(url)

            super.onPageStarted(webview, url, bitmap)
        }
    }

    /**
     * Stores the handler and passes it, with the activity, to every listener that getApiMapping
     * registered; onDetachFromUI undoes both.
     */
    open fun attachToUIContext(containerEventHandler: ContainerEventHandler, activity: Activity? = null) {
        this.containerEventHandler = containerEventHandler
        contextUIAttachListenerList.forEach {
            it.onAttach(containerEventHandler, activity)
        }
    }

    /**
     * Returns an empty string when the feature is off. Otherwise it queries the per-user, per-host
     * snapshot database for at most one QuickLookWord row whose key combines the document id and
     * the hashed uid, and returns the first result as a string, or an empty string when nothing is
     * found.
     */
    private fun getQuickLookFromDb(host:String, tdocId: String): String {
        val isFeatureSwitchEnabled = TdocOfflineSdkManager.isProduction || FeatureSwitchManager.instance.isEnabled("local_quick_look")
        if (!isFeatureSwitchEnabled) return ""
        val db = OfflineDbManager.instance.dbQueryOf(TdocOfflineSdkManager.uid, host, "docs_word_snapshot_db")
        val condition = JSONObject()
            .put("column", "key")
            .put("type", DbQuery.Type.ONLY.ordinal)
            .put("value", "snapshot-iframe-$tdocId-${ContainerUrlUtils.instance.hashUid(TdocOfflineSdkManager.uid)}")

        val queryJsonObj = JSONObject()
            .put("_conditions", JSONArray().put(condition))
            .put("_offsetCount", 0)
            .put("_limitCount", 1)

        val quicklookDb = db.query("QuickLookWord", queryJsonObj, true)
        return if (quicklookDb.isNullOrEmpty()) "" else quicklookDb[0]?.toString() ?: ""
    }

    /**
     * Returns a bit set. For example, with no offline route and an active session on another URL
     * the result is 1 or 2 = 3; with an offline route and no session it is 0 and the URL is loaded
     * directly.
     */
    fun trySwitchDoc(url: String): Int {
        var ret = 0

        if (!TextUtils.isEmpty(OfflineRoutingManager.findOfflineRoute(url))) {
            Log.d(TAG, "not show loading for $url")
        } else {
            ret = ret or SHOULD_SHOW_LOADING
        }

        // With no session there is no container switch, so the URL is loaded in place and no mask
        // is requested.
        if (TextUtils.isEmpty(replaceUrlSessionId)) {
            Log.d(TAG, "tdoc container session not started, loadUrl $url")
            WebViewLoader.load(webView, url)
            ContainerStatReporter.instance.reportUrl(url)
        }
        else if (url != currentUrl) {
            Log.d(TAG, "show mask for $url")
            ret = ret or SHOULD_SHOW_MASK
        }

        // This is set in every case, so a repeated call with the same URL during a session does
        // not request the mask again.
        currentUrl = url
        return ret
    }

    fun switchDocUsingContainer(url: String, dVer: String) {
        // The container is being reused, so its pending lifespan destroy from recycle is
        // cancelled.
        TdocOfflineSdkManager.workerHandler.removeCallbacks(lifespanTimeout)

        val sessionId = UUID.randomUUID().toString()
        Log.d(TAG, "switchDocUsingContainer url $url and dver $dVer and sessionId $sessionId")
        // These values are built before the session id and version are overwritten below, so
        // sessionId and containerDver describe the state before this switch.
        val statParams = mutableMapOf(
            "url" to url,
            "docType" to tdocType,
            "sessionId" to replaceUrlSessionId,
            "containerDver" to (tdocContainerSupportedCodeVersion ?: "null"),
            "docDver" to dVer
        )

        webView.onResume()
        replaceUrlSessionId = sessionId
        // Assigning the busy state arms the ready timeout, via the setter.
        tdocContainerSupportedCodeVersion = CONTAINER_STATE_BUSY

        val uri = Uri.parse(url)
        val host = uri.host ?: ""
        val tdocId = ContainerUrlUtils.extractKey(url) ?: ""
        val t1 = System.currentTimeMillis()
        val quickLookBodyParams = mutableMapOf<String, Any?>("quickLookType" to "body")
        val quickLookStyleParams = mutableMapOf<String, Any?>("quickLookType" to "style")
        // A failed read is logged and recorded in the stats, and the empty string is used instead
        // of throwing.
        val (quickLookBody, bodySuccess) = runCatching { getQuickLookFromDb(host, tdocId) }.fold(
            onSuccess = {
                Pair(it, true)
            },
            onFailure = {
                quickLookBodyParams["error"] = it.javaClass.simpleName
                Log.printErrStackTrace(TAG, it, "get quickLookBody failed")
                Pair("", false)
            }
        )
        if (bodySuccess) {
            quickLookBodyParams["isEmpty"] = quickLookBody.isEmpty()
        }
        val t2 = System.currentTimeMillis()

        val (quickLookStyle, styleSuccess) = runCatching {
            TdocOfflineSdkManager.manager(TDocContainerWebviewManager::class.java).getQuickLookStyleFromDb()
        }.fold(
            onSuccess = { Pair(it, true) },
            onFailure = {
                quickLookStyleParams["error"] = it.javaClass.simpleName
                Log.printErrStackTrace(TAG, it, "get quickLookStyle failed")
                Pair("", false)
            }
        )
        if (styleSuccess) {
            quickLookStyleParams["isEmpty"] = quickLookStyle.isEmpty()
        }
        val t3 = System.currentTimeMillis()

        // Quick-look data is added only when both style and body are non-empty. It is added as it
        // stands after the quoted url and dVer, so replaceUrl gets either two or four arguments.
        val quickLookParam = if (quickLookStyle.isEmpty() || quickLookBody.isEmpty()) "" else ",$quickLookStyle,$quickLookBody"
        // url and dVer are passed as escaped JS string literals
        val replaceUrlJs = "window&&window.documentManager&&window.documentManager.replaceUrl" +
            "&&window.documentManager.replaceUrl(${JSONObject.quote(url)},${JSONObject.quote(dVer)}$quickLookParam)"
        val t0 = System.currentTimeMillis()
        // The page result "0" counts as success. Any other result is reported as a failure, and
        // the container is removed from the manager's cache with reason "replaceUrlFailed".
        webView.evaluateJavascript(replaceUrlJs, object: ValueCallback<String> {
            override fun onReceiveValue(value: String) {
                statParams["replaceUrlResult"] = value
                ContainerStatReporter.instance.report(
                    "tdoc_sdk_offline_container_replace_url_result",
                    statParams,
                    value == "0",
                    System.currentTimeMillis() - t0
                )

                if (value != "0") {
                    Log.w(this@TdocContainerWebview.TAG, "switch doc for url $url and dver $dVer failed with code $value, remove container from cache")
                    TdocOfflineSdkManager.manager(TDocContainerWebviewManager::class.java).removeExistingContainer(this@TdocContainerWebview, "replaceUrlFailed")
                    return
                }

                Log.d(this@TdocContainerWebview.TAG, "switched doc to $url and dver $dVer")
            }
        })
        // These stats are sent right after the script is queued; their durations are the two
        // database reads, t2 - t1 and t3 - t2.
        ContainerStatReporter.instance.report("tdoc_sdk_offline_container_get_quicklook", quickLookBodyParams, bodySuccess, t2 - t1)
        ContainerStatReporter.instance.report("tdoc_sdk_offline_container_get_quicklook", quickLookStyleParams, styleSuccess, t3 - t2)
    }

    /**
     * Cancels the ready timeout and asks the page to show the editor mask. When background
     * preloading is enabled and tdocType is set, it also sends an onDestroy trigger to the
     * background web view service.
     */
    fun onExit() {
        TdocOfflineSdkManager.workerHandler.removeCallbacks(containerReadyTimeoutDestroyer)
        Log.d(TAG, "exiting container, bring up mask for container")
        webView.evaluateJavascript("window&&window.documentManager&&window.documentManager.showhideEditorMask&&window.documentManager.showhideEditorMask(null)",null)
        if (ContainerUrlUtils.instance.isBackgroundEnabled() && !TextUtils.isEmpty(tdocType)) {
            TdocOfflineSdkManager.manager(BackgroundWebViewServiceManager::class.java).sendCommandToBackgroundWebviewService(
                "docs.qq.com", "window&&window.preloadManager&&window.preloadManager.trigger(\"onDestroy\")"
            )
        }

        val manager = TdocOfflineSdkManager.manager(TDocContainerWebviewManager::class.java)
        // A container that is still busy on exit has its type's retry counter reset and is taken
        // out of the cache.
        if (containerIsBusy()) {
            manager.resetRetryCounter(tdocType)
            if (manager.removeExistingContainer(this, "exitWhileNotReady")) {
                Log.e(TAG, "cached container not ready on exit, remove from cache")
            }
        }
    }

    /**
     * marks the container as not available, unless it is a cached container that is still initializing
     */
    private fun tryMarkContainerAsNotAvailable(url: String?) {
        val manager = TdocOfflineSdkManager.manager(TDocContainerWebviewManager::class.java)
        // A preload URL that loads while the container is busy is the cached container warming up,
        // so it stays in the cache.
        if (TDocContainerWebviewManager.isPreloadUrl(url) && containerIsBusy()) {
            Log.d(TAG, "initializing cached container $url")
        }
        else {
            Log.d(TAG, "markContainerAsNotAvailable for url $url")
            // The container is destroyed only if the manager actually held it and the view has no
            // parent.
            if (manager.removeExistingContainer(this, "switchedToNewPage")
                && !isAttached()
            ) {
                Log.d(TAG, "container session not active for url $url, destroy")
                destroy()
            }
            // Clearing the version makes containerIsBusy true until the page reports again.
            tdocContainerSupportedCodeVersion = null
        }
    }

    /**
     * True until a non-empty version is stored; null and empty both count as busy.
     */
    fun containerIsBusy() = TextUtils.isEmpty(tdocContainerSupportedCodeVersion)

    fun tryRecycleTdocContainerWebview(): Boolean {
        val containerManager: TDocContainerWebviewManager = TdocOfflineSdkManager.manager(TDocContainerWebviewManager::class.java)
        // Clears the session first, so a ready timeout that runs later sees no active session.
        replaceUrlSessionId = ""
        // not held by the manager's cache
        if (!containerManager.containers.containsKey(webView)) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                TdocOfflineSdkManager.mainHandler.post {
                    destroy()
                }
            }
            else {
                destroy()
            }
            return false
        }
        else {
            recycle()
            return true
        }
    }

    /**
     * Returns false when the view has no parent or is not found among its parent's children (index
     * -1).
     */
    fun isAttached(): Boolean {
        val index = (webView.parent as ViewGroup?)?.indexOfChild(webView) ?: -1
        return index != -1
    }

    /**
     * Keeps the view alive for 60000 ms and then lets DestroyOldContainerTask handle it, unless
     * switchDocUsingContainer cancels that first.
     */
    open fun recycle() {
        Log.d(TAG, "recycle webview $webView, destroying in 60000 ms")
        lifespanTimeout = TDocContainerWebviewManager.Companion.DestroyOldContainerTask(this)
        TdocOfflineSdkManager.workerHandler.postDelayed(lifespanTimeout, 60000L)
        onDetachFromUI()
    }

    override fun destroy() {
        Log.i(TAG, "destroy")
        // Cancels the ready timeout and clears the web view client, so no later timeout or page
        // callback reaches this container while the base class destroys it.
        TdocOfflineSdkManager.workerHandler.removeCallbacks(containerReadyTimeoutDestroyer)
        onDetachFromUI()
        webView.webViewClient = null
        super.destroy()
    }

    private fun onDetachFromUI() {
        containerEventHandler = null
        contextUIAttachListenerList.forEach { it.onDetach() }
        // Removal from the parent is wrapped in try because the parent is cast to ViewGroup; a
        // failure is only logged.
        webView.parent?.let {
            try {
                (it as ViewGroup).removeView(webView)
            }
            catch (e: Exception) {
                Log.e(TAG, "remove webview error")
            }
        }
    }

    /**
     * Filled by getApiMapping and notified by attachToUIContext and onDetachFromUI.
     */
    private val contextUIAttachListenerList = ArrayList<ContainerEventHandler.ContextUIAttachListener>()

    /**
     * Each call creates a new ContainerJsApi, registers it as a UI-attach listener and maps its
     * api name to it, replacing any entry the base mapping had under that name.
     */
    override fun getApiMapping(): MutableMap<String, MutableList<JsApi>> {
        return super.getApiMapping().also {
            ContainerJsApi().also { jsApi ->
                contextUIAttachListenerList.add(jsApi)
                it[jsApi.apiName()] = mutableListOf(jsApi)
            }
        }
    }

    /**
     * Gives the base class the proxy client, so page-start handling here runs before the delegate.
     */
    override fun getWebViewClient(jsApiList: Map<String, List<JsApi>>) = ProxyWebViewClient(jsApiList)
}
