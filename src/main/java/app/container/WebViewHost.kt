/*
 * Hosts one WebView. It attaches a JS-API executor with its handler mappings, a WebViewClient, two
 * JavaScript bridge objects, a user-agent suffix and a download listener, and destroy tears them
 * down again. Calls from page script arrive through JsBridgeInterface or TdocJsInterface and go
 * first to the client's JsApiCallExecutor. If that executor does not handle a call, it passes on
 * the main thread to externally registered executors, newest first, and each call carries
 * currentUrl as set by the last onPageStarted. setupWebview must run before destroy or any bridge
 * call, because it assigns the lateinit webView and installs the OfflineWebViewClient that the
 * bridges cast to.
 */
package app.container

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import app.offline.bridge.BaseJsApiHandler
import app.offline.bridge.ClientCallHandler
import app.offline.bridge.JsBridgeCallExecutor
import app.offline.bridge.JsonArgParser
import app.offline.bridge.NativeCallHandler
import app.offline.bridge.OfflineBridgeHandler
import app.offline.bridge.OfflineJsApiHandler
import app.offline.bridge.QueryArgParser
import app.offline2.OfflineBridge
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.UserInfoManager
import com.tencent.tdocsdk.database.OfflineDatabase
import com.tencent.tdocsdk.jsapi.JSBridgeCallHandler
import com.tencent.tdocsdk.jsapi.JsApiCallExecutor
import com.tencent.tdocsdk.jsapi.JsBridgeRequestHandlerMap
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import offline.AppRuntime
import offline.JsonConverter
import offline.getClassTag
import offline.intercept.ResourceInterceptor
import offline.truncate
import offline.db.OfflineDatabaseFactory
import offline.debug.DebugPrefs
import tdoc.webview.CookieHelper
import tdoc.webview.OfflineCallbackService
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import offline.webdb.JsLockManager

/**
 * webviewId defaults to a fresh random UUID, so every host gets a distinct id unless the caller
 * passes one.
 */
open class WebViewHost<W : WebView>(
    val webviewId: String = UUID.randomUUID().toString()
) : DatabaseProvider {
    companion object {
        /**
         * The same names are used when adding and removing the bridge objects; removal only works
         * if both calls use the same name.
         */
        private const val WEBVIEW_INTERFACE_OBJECT_NAME = "_mqqWebViewJSInterface"
        private const val TDOC_WEBVIEW_INTERFACE_OBJECT_NAME = "__tdocsWebViewJSInterface"

        /**
         * Shared callback service, used as nativeAPI unless a subclass overrides it. It forwards
         * page callbacks to OfflineRoutingManager, OfflineBridge and JsLockManager.
         */
        private val DEFAULT_WEB_NATIVE_API: OfflineCallbackService = object : OfflineCallbackService {
            override fun reportStatus(url1: String?, version1: Int, bid: String?) {
                OfflineSDK.getManager(OfflineRoutingManager::class.java).checkAndSaveUrl2BidByVersion(url1, version1, bid)
            }

            // Parses the payload as a JSONObject, converts it to a Map, and passes that Map on to
            // OfflineBridge.notifyClientCall.
            override fun handleJsonPayload(jsonString: String?) {// call Client
                OfflineSDK.logger.d(
                    "tdocOfflineSdk_${getClassTag(this)}",
                    "DEFAULT_WEB_NATIVE_API callClient ${jsonString}".truncate()
                )
                val jsonObject = JSONObject(jsonString)
                val obj = JsonConverter.toMap(jsonObject)
                OfflineBridge.notifyClientCall(obj)
            }

            // Runs "clientMutexLock" asynchronously, parsing args[0] as the lock command. The lock
            // owner is the WebView's hashCode as a string, and each result is wrapped into a
            // Response (status, result, requestId) that is sent back through jsCallback.
            override fun handleBridgeCall(callHandler: JSBridgeCallHandler?, args: Array<String>, webView: WebView, domain: String) {
                callHandler?.processCallAsync(webView, "clientMutexLock", args) { jsCallback ->
                    JsLockManager.handleCommand(JSONObject(args[0]), webView.hashCode().toString()) { requestId, status, result ->
                        jsCallback(JSBridgeCallHandler.Response(status, result, requestId))
                    }
                }
            }

            override fun notifyNative(url: String?) {
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "DEFAULT_WEB_NATIVE_API notifyNative ${url}".truncate())
                OfflineBridge.notifyNative(url)
            }

            override fun removeDocumentVersion(url: String?) {
                OfflineSDK.getManager(OfflineRoutingManager::class.java).removeUrlVersionMapping(url)
            }

        }

        /**
         * Applies general settings to a WebView and returns the same instance, so the call can be
         * chained. Cookies, including third-party cookies, are accepted, and the
         * "searchBoxJavaBridge_" interface is removed.
         */
        fun configure(webView: WebView): WebView {
            CookieHelper.setAcceptCookies(true)
            CookieHelper.setAcceptThirdPartyCookies2(webView, true)
            webView.removeJavascriptInterface("searchBoxJavaBridge_")
            webView.setFocusable(true)
            webView.setFocusableInTouchMode(true)


            // When settingsExtension is null, this block is skipped.
            webView.settingsExtension?.apply {
                setBlockLocalAddressEnable(false)
            }
            webView.settings.apply {
                javaScriptEnabled = true

                // Disable form data and password saving
                saveFormData = false
                savePassword = false

                // Content handling
                displayZoomControls = false
                builtInZoomControls = true   // Still allow pinch zoom
                loadWithOverviewMode = true
                useWideViewPort = true

                // File access
                allowFileAccess = false
                allowContentAccess = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false

                // Storage
                databaseEnabled = true
                domStorageEnabled = true      // For localStorage/sessionStorage
                setAppCacheEnabled(true)

                // Media
                mediaPlaybackRequiresUserGesture = false

                // Images are loaded automatically again after a short delay
                loadsImagesAutomatically = false
                // Image loading is switched off here and restored 100 ms later through
                // restoreImageLoading on the main handler; the lambda keeps a reference to this
                // settings object.
                AppRuntime.mainHandler.postDelayed({ restoreImageLoading(this) }, 100)

                @Suppress("DEPRECATION")
                pluginState = WebSettings.PluginState.ON

                // compatibility mode: passive mixed content (e.g. images) loads, active content must use https
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            return webView
        }

        @Suppress("DEPRECATION")
        fun restoreImageLoading(settings: WebSettings) {
            settings.loadsImagesAutomatically = true
        }
    }

    /**
     * Assigned in setupWebviewWithJsApis; reading it before then, including from destroy, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: W
    /**
     * Empty until the first onPageStarted; a null URL there is also stored as empty.
     */
    var currentUrl: String = ""

    // JS Bridge Call Executors - allows external handlers
    // to intercept JS calls before default processing
    private val jsBridgeCallExecutors: MutableList<JsBridgeCallExecutor> = CopyOnWriteArrayList()

    // Tracks runtime resources of this WebView, such as the cached database
    val webViewRuntimeResourceManager: WebViewResourceManager = WebViewResourceManager()

    /**
     * Builds a new executor on every call. It registers every JS API under "jsapi" and every mqq
     * API under "mqq", then two call handlers and the JSON and query argument parsers. Subclasses
     * may override this to change what is registered.
     */
    open fun getJSExecutor(): JsApiCallExecutor {
        return JsApiCallExecutor().also { jsExecutor ->
            JsBridgeRequestHandlerMap.getAllJsAPIs().forEach {
                jsExecutor.addHandler(it, "jsapi")
            }
            JsBridgeRequestHandlerMap.getAllMqqAPIs().forEach {
                jsExecutor.addHandler(it, "mqq")
            }
            jsExecutor.registerJSBridgeCallHandler(NativeCallHandler())
            jsExecutor.registerJSBridgeCallHandler(ClientCallHandler())
            jsExecutor.registerParser(JsonArgParser())
            jsExecutor.registerParser(QueryArgParser())
            return@also
        }
    }

    /**
     * Factory for the client that setupWebviewWithJsApis installs. An override must still return
     * an OfflineWebViewClient, because both bridge objects cast the view's client to that type.
     */
    open fun getWebViewClient(jsApiCallExecutor: JsApiCallExecutor): OfflineWebViewClient {
        return DefaultWebViewClient(jsApiCallExecutor)
    }

    open inner class DefaultWebViewClient(jsApiCallExecutor: JsApiCallExecutor) :
        OfflineWebViewClient(jsApiCallExecutor, webResourceInterceptors()) {
        override fun onPageStarted(webview: WebView, url: String?, favicon: Bitmap?) {
            // Records the URL before super runs, so bridge calls made after the page starts see
            // the new page as currentUrl.
            currentUrl = url ?: ""
            super.onPageStarted(webview, url, favicon)
        }
    }

    // Expose JS Bridge Call Executor for external handlers
    fun registerJsBridgeCallExecutor(executor: JsBridgeCallExecutor) {
        // Inserting at index 0 makes the newest executor the first one tried. For example,
        // registering A then B gives [B, A], so B sees each call first.
        jsBridgeCallExecutors.add(0, executor)
    }

    fun unregisterJsBridgeCallExecutor(executor: JsBridgeCallExecutor) {
        jsBridgeCallExecutors.remove(executor)
    }

    open fun webResourceInterceptors(): List<ResourceInterceptor<WebResourceRequest, WebResourceResponse>> = emptyList()

    inner class JsBridgeInterface<W : WebView>(webView: W) {

        // A weak reference keeps the bridge from holding the WebView alive; once the view is
        // collected, invoke does nothing.
        private val viewRef = WeakReference(webView)

        @JavascriptInterface
        fun invoke(requestUrl: String) {
            // executeRequest runs on whatever thread invoke is called on; only the fallback loop
            // is posted to the main thread.
            viewRef.get()?.let { view ->
                val client = view.webViewClient as OfflineWebViewClient
                // First try the default JsApiCallExecutor
                if (!client.jsApiCallExecutor.executeRequest(view, requestUrl, currentUrl)) {
                    // If not handled, route to external JS Bridge Call Executors
                    AppRuntime.runOnMainThread {
                        // The first executor that returns true ends the loop; if none does, the
                        // call is dropped without any reply.
                        for (executor in jsBridgeCallExecutors) {
                            if (executor.handleJsBridgeCall(requestUrl, currentUrl)) {
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty by default. Subclasses return handler lists by key, and these are registered before
     * the defaults.
     */
    open fun getExtraApiMapping(): MutableMap<String, MutableList<BaseJsApiHandler>> {
        return mutableMapOf()
    }

    /**
     * Maps "docx" to an OfflineJsApiHandler built with nativeAPI and this host;
     * OfflineBridgeHandler is added only outside production.
     */
    private fun getDefaultMappings(): Map<String, List<BaseJsApiHandler>> {
        val list = buildList {
            add(OfflineJsApiHandler(nativeAPI, this@WebViewHost))
            if (!OfflineSDK.isProduction) {
                add(OfflineBridgeHandler())
            }
        }
        return mapOf(
            "docx" to list
        )
    }

    /**
     * Sets a transparent background for the focused state of the WebView.
     */
     private fun setupWebViewBackground(webView: W) {
         // Only the focused state has an entry, and it is a fully transparent colour.
         val stateDrawable = StateListDrawable().apply {
             addState(
                 intArrayOf(
                     android.R.attr.state_focused,
                 ), ColorDrawable(Color.parseColor("#00FFFFFF"))
             )
         }
         webView.view.background = stateDrawable
    }

    /**
     * Cleanup of the WebView and its resources, on the main thread:
     * 1. Remove js interfaces -> remove from parent -> stop loading
     * 2. Then set all listeners to null
     * 3. Load "about:blank"
     * 4. Then call pause() and finally destroy()
     */
    open fun destroy() {
        // Lock release and resource release happen at once on the calling thread, while the view
        // teardown is posted to the main thread.
        JsLockManager.releaseWebViewLocks(webView)
        webViewRuntimeResourceManager.release()

        AppRuntime.runOnMainThread {
            webView.removeJavascriptInterface(WEBVIEW_INTERFACE_OBJECT_NAME)
            webView.removeJavascriptInterface(TDOC_WEBVIEW_INTERFACE_OBJECT_NAME)
            val parent = (webView.parent as? ViewGroup)
            // The view is detached from its parent before loading is stopped; if it has no
            // ViewGroup parent, this step is skipped.
            parent?.removeView(webView)

            // Stop loading and clear listeners
            webView.stopLoading()

            webView.webViewClient = null
            webView.webChromeClient = null

            // about:blank is loaded after both clients are cleared, so its load triggers none of
            // this host's callbacks.
            webView.loadUrl("about:blank")

            webView.onPause()

            // Finally destroy the WebView
            webView.destroy()
        }
    }

    /**
     * Order matters: setupWebviewWithJsApis assigns webView and installs the client, then the
     * background is set, and the resource manager is initialized last.
     */
    fun setupWebview(webView: W) {
        setupWebviewWithJsApis(webView, getExtraApiMapping())
        setupWebViewBackground(webView)
        webViewRuntimeResourceManager.initialize()
    }

    /**
     * Registers the caller's mapping keys first and the default "docx" mapping after them, all on
     * one executor that is then handed to the client.
     */
    fun setupWebviewWithJsApis(webView: W, apiMapping: Map<String, List<BaseJsApiHandler>>) {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "setup webview proxy".truncate())
        this.webView = webView
        val jsExecutor = getJSExecutor()

        apiMapping.keys.forEach { key ->
            jsExecutor.registerApiMapping(key, apiMapping[key] ?: listOf())
        }
        val defaultMappings = getDefaultMappings()
        defaultMappings.keys.forEach { key ->
            jsExecutor.registerApiMapping(key, defaultMappings[key] ?: listOf())
        }

        webView.webViewClient = getWebViewClient(jsExecutor)

        // Add JavaScript interface if needed
        val isProduction = OfflineSDK.isProduction
        // In production both bridges are always added; in other builds they are added only when
        // the "js_interface" debug preference is true.
        if (isProduction || DebugPrefs.getBoolean("js_interface")) {
            webView.addJavascriptInterface(JsBridgeInterface(webView), WEBVIEW_INTERFACE_OBJECT_NAME)
            webView.addJavascriptInterface(TdocJsInterface(webView), TDOC_WEBVIEW_INTERFACE_OBJECT_NAME)
        }

        // Set user agent
        val defaultUA = OfflineSDK.getManager(UserInfoManager::class.java).defaultUA
        val settings = webView.settings
        // Appends the SDK user agent after the existing one, separated by a space.
        settings.userAgentString = "${settings.userAgentString} $defaultUA"
        settings.setDatabaseEnabled(true)

        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            OfflineSDK.logger.d(
                "tdocOfflineSdk_${getClassTag(this)}", ("[onDownloadStart] url: $url, userAgent: $userAgent, " +
                        "contentDisposition: $contentDisposition, mimetype: $mimetype, contentLength: $contentLength").truncate()
            )
            // Only http and https URLs are opened, through a browsable ACTION_VIEW intent; other
            // schemes are ignored. If no activity can handle the intent, the failure is logged
            // instead of thrown.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    data = Uri.parse(url)
                }
                try {
                    ContextCompat.startActivity(webView.context, intent, null)
                } catch (e: ActivityNotFoundException) {
                    OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "[onDownloadStart] no activity for url: $url")
                }
            }
        }
    }

    /**
     * Override point for the callback service; getDefaultMappings reads it on every setup.
     */
    open val nativeAPI: OfflineCallbackService
        get() = DEFAULT_WEB_NATIVE_API

    /**
     * Same routing as JsBridgeInterface, but the namespace, method and argument arrive separately.
     * A null namespace or method returns after the log line only.
     */
    inner class TdocJsInterface<W : WebView>(webView: W) {
        private val viewRef = WeakReference(webView)
        @JavascriptInterface
        fun invoke(namespace: String?, method: String?, arg: String?) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "__tdocsWebViewJSInterface.invoke namespace:$namespace, method:$method, arg:$arg".truncate())
            namespace ?: return
            method ?: return
            viewRef.get()?.let { view ->
                val client = view.webViewClient as OfflineWebViewClient
                // First try the default JsApiCallExecutor
                if (!client.jsApiCallExecutor.executeRequest(view, namespace, method, arg, currentUrl)) {
                    // If not handled, route to external JS Bridge Call Executors
                    AppRuntime.runOnMainThread {
                        for (executor in jsBridgeCallExecutors) {
                            if (executor.handleJsBridgeCall(namespace, method, arg, currentUrl)) {
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the factory's result unchanged. While nothing is cached, that result is handed to
     * cacheDatabase; later results never replace the cached one.
     */
    override fun getDatabase(uid: String, host: String, name: String): OfflineDatabase? {
        return OfflineDatabaseFactory.getDatabase(uid= uid, host= host, name= name).also {
            if (webViewRuntimeResourceManager.getCachedDatabase() == null) {
                webViewRuntimeResourceManager.cacheDatabase(it)
            }
        }
    }

}
