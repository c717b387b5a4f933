/*
 * Wraps a background WebView that is created and configured when the object is constructed.
 * Commands for it wait in a queue capped at MAX_BACKPRESSURE_SIZE, where the oldest command is
 * dropped to make room. state starts at PENDING_JS_INIT and is volatile, so other threads see its
 * updates. The host string goes to a WebViewBridge that is added to the extra JS APIs, and the
 * native API depends on the process name. The companion factory sets cookie, storage,
 * mixed-content and file-access rules and gives each process its own database and app cache
 * directories.
 */
package com.tencent.tdocsdk.preload

import androidx.annotation.Keep
import app.bridge.WebViewBridge
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import app.container.WebViewHost
import app.offline.bridge.BaseJsApiHandler
import offline.web.bridge.WebProcessNativeApi
import offline.getClassTag
import offline.truncate
import offline.webdb.JsCommand
import tdoc.webview.CookieHelper
import tdoc.webview.OfflineCallbackService
import tdoc.webview.WebViewPool
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue

@Keep
open class BackgroundServiceWebview(private val host: String) : WebViewHost<WebView>() {

    init {
        // Builds the WebView through the companion factory and hands it to the base host.
        setupWebview(createBackgroundWebView())
    }

    @Volatile
    var state = State.PENDING_JS_INIT

    /**
     * addTaskToQueue synchronizes on this queue object itself.
     */
    var jsRequestBackPressure: Queue<JsCommand> = LinkedList()

    var initSelfDestroy: Runnable? = null


    /**
     * 待办后台调度
     * **/
    internal fun addTaskToQueue(task: JsCommand) {
        synchronized(jsRequestBackPressure) {
            // At the cap, e.g. 100 queued commands, poll removes the oldest before the add, so the
            // size stays at 100 and the newest commands are kept.
            if (jsRequestBackPressure.size == MAX_BACKPRESSURE_SIZE) {
                OfflineSDK.logger.w(
                    "tdocOfflineSdk_" + getClassTag(this),
                    "addTask webviewWrapper.jsRequestBackPressure full:${jsRequestBackPressure.size}, removing one from head".truncate()
                )
                jsRequestBackPressure.poll()
            }
            jsRequestBackPressure.add(task)
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "addTask webviewWrapper.jsRequestBackPressure size:${jsRequestBackPressure.size}".truncate())
        }
    }

    override fun destroy() {
        // Pending commands are discarded before the base host tears down the view.
        jsRequestBackPressure.clear()
        super.destroy()
    }

    override fun getExtraApiMapping(): MutableMap<String, MutableList<BaseJsApiHandler>> {
        val bridge = WebViewBridge(host)
        val eam = super.getExtraApiMapping()
        // Reuses the list already registered for the bridge's file type or starts a new one, then
        // appends the bridge so that existing handlers are kept.
        val list = eam[bridge.fileType] ?: ArrayList()
        list.add(bridge)
        eam[bridge.fileType] = list
        return eam
    }

    override val nativeAPI: OfflineCallbackService
        // Only in a process whose name ends in ":tdocsweb" is the WebProcessNativeApi singleton
        // used; every other process keeps the inherited service.
        get() = if (OfflineSDK.processName.endsWith(":tdocsweb")) {
            WebProcessNativeApi
        } else {
            super.nativeAPI
        }

    enum class State {
        PENDING_JS_INIT, JS_READY
    }

    companion object {
        const val MAX_BACKPRESSURE_SIZE = 100
       fun createBackgroundWebView(): WebView {
           OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "[init webview] start create background service webview".truncate())
           // The pool's factory is called with the SDK application context, and its result is cast
           // to the smtt WebView type.
           val pool = WebViewPool.factory
           val sdkApplicationContext = OfflineSDK.applicationContext
           val newWebView = pool(sdkApplicationContext) as WebView
           // Cookies are accepted, including third-party cookies for this view.
           CookieHelper.setAcceptCookies(true)
           CookieHelper.setAcceptThirdPartyCookies2(newWebView, true)
           newWebView.settings.apply {
               //disable save password
               savePassword = false
               // Form data is not stored either.
               saveFormData = false


               pluginState = WebSettings.PluginState.ON
               pluginsEnabled = true
               // JavaScript, content access, databases, DOM storage and the app cache are all
               // turned on.
               javaScriptEnabled = true
               allowContentAccess = true
               databaseEnabled = true
               domStorageEnabled = true
               setAppCacheEnabled(true)
               // storage directories carry the process suffix after ':'
               var processInfo = OfflineSDK.processName
               // Example: process pkg:tdocsweb gives processArg _tdocsweb and the directories
               // database_tdocsweb and appcache_tdocsweb; a name without ':' leaves processArg
               // empty, giving database and appcache.
               val indexOfProcess = processInfo.indexOf(':')
               var processArg = ""
               if (indexOfProcess > -1) {
                   processInfo = processInfo.substring(indexOfProcess + 1)
                   processArg = "_$processInfo"
               }
               // getDir creates the directory if it is missing, and mode 0 keeps it private to the
               // app.
               databasePath =
                   OfflineSDK.applicationContext.getDir("database$processArg", 0).path
               setAppCachePath(
                   OfflineSDK.applicationContext.getDir("appcache$processArg", 0).path
               )
               // compatibility mode: only passive mixed content, active content must use https
               mixedContentMode = 2
               // h5 cache策略
               cacheMode = -1
               // Pages loaded from file URLs get no script access to other file URLs or to other
               // origins.
               allowFileAccessFromFileURLs = false
               allowUniversalAccessFromFileURLs = false
           }
           return newWebView
       }


    }
}
