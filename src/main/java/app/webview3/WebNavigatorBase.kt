/*
 * Routes page events from a web view to native listeners and to shell2, and routes navigator.*
 * calls from shell2 back to the navigation operations. Each on* callback first offers the event to
 * its listener list, which addListeners and removeListeners fill and drain. Except for
 * page-finished, the first listener returning true stops the event there. If no listener claims
 * it, the event is emitted or invoked on shell2 when shell2 is active. handleShellCall goes the
 * other way: it maps method names to calls such as loadUrl or reload and answers through the
 * JsBridgeResult it receives.
 */
package app.webview3

import util.CollectionFactory
import web.controller.JsBridgeApi
import web.controller.StartupParams
import web.controller.WeakControllerModule
import web.controller.WebViewController

abstract class WebNavigatorBase : WeakControllerModule(), NavigationController {
    /**
     * There is one list per event kind, and a null argument to addListeners or removeListeners
     * leaves the matching list untouched.
     */
    private val pageStartedListeners = CollectionFactory.newList<WebPageStartedListener>()
    private val pageFinishedListeners = CollectionFactory.newList<WebPageFinishedListener>()
    private val pageTitleListeners = CollectionFactory.newList<WebPageTitleListener>()
    private val progressListeners = CollectionFactory.newList<WebProgressListener>()
    private val pageErrorListeners = CollectionFactory.newList<WebPageErrorListener>()
    private val sslErrorListeners = CollectionFactory.newList<WebSslErrorListener>()
    private val pageHistoryListeners = CollectionFactory.newList<WebPageHistoryListener>()

    override fun initialize(controller: WebViewController, params: StartupParams) {
    }

    override fun addListeners(
        onPageStarted: WebPageStartedListener?,
        onPageFinished: WebPageFinishedListener?,
        onPageTitle: WebPageTitleListener?,
        onProgress: WebProgressListener?,
        onPageError: WebPageErrorListener?,
        onSslError: WebSslErrorListener?,
        onPageHistory: WebPageHistoryListener?,
    ) {
        onPageStarted?.let { pageStartedListeners.add(it) }
        onPageFinished?.let { pageFinishedListeners.add(it) }
        onPageTitle?.let { pageTitleListeners.add(it) }
        onProgress?.let { progressListeners.add(it) }
        onPageError?.let { pageErrorListeners.add(it) }
        onSslError?.let { sslErrorListeners.add(it) }
        onPageHistory?.let { pageHistoryListeners.add(it) }
    }

    override fun removeListeners(
        onPageStarted: WebPageStartedListener?,
        onPageFinished: WebPageFinishedListener?,
        onPageTitle: WebPageTitleListener?,
        onProgress: WebProgressListener?,
        onPageError: WebPageErrorListener?,
        onSslError: WebSslErrorListener?,
        onPageHistory: WebPageHistoryListener?,
    ) {
        // remove takes a listener out by equality, so callers must pass the same instances they
        // added.
        onPageStarted?.let { pageStartedListeners.remove(it) }
        onPageFinished?.let { pageFinishedListeners.remove(it) }
        onPageTitle?.let { pageTitleListeners.remove(it) }
        onProgress?.let { progressListeners.remove(it) }
        onPageError?.let { pageErrorListeners.remove(it) }
        onSslError?.let { sslErrorListeners.remove(it) }
        onPageHistory?.let { pageHistoryListeners.remove(it) }
    }

    override fun onPageStarted(url: String): Boolean {
        // any stops at the first listener that returns true, so later listeners are not called and
        // shell2 never sees the event.
        if(pageStartedListeners.any { it.invoke(url) }) return true
        if(shell2.isActive()) {
            shell2.emit("navigator.onPageStarted", "url" to url)
            return true
        } else {
            return true
        }
    }

    override fun onPageFinished(url: String): Boolean {
        // Unlike the other events, every finished listener runs and its result is ignored, so an
        // active shell2 always gets this event too.
        pageFinishedListeners.forEach { it.invoke(url) }
        if(shell2.isActive()) {
            shell2.emit("navigator.onPageFinished", "url" to url)
            return true
        } else {
            return true
        }
    }

    override fun onPageTitle(title: String): Boolean {
        if(pageTitleListeners.any { it.invoke(title) }) return true
        if(shell2.isActive()) {
            shell2.emit("navigator.onPageTitle", "title" to title)
            return true
        } else {
            return true
        }
    }

    override fun onPageProgress(progress: Int): Boolean {
        if(progressListeners.any { it.invoke(progress) }) return true
        if(shell2.isActive()) {
            // Progress arrives as a whole percentage and is sent as a fraction, so 45 becomes
            // 0.45.
            shell2.emit("navigator.onPageProgress", "progress" to progress/100.0)
            return true
        } else {
            return true
        }
    }

    override fun onPageError(error: WebPageError): Boolean {
        if(pageErrorListeners.any { it.invoke(error) }) return true
        if(shell2.isActive()) {
            // Errors and history go through invokeMethod with an argument map, while the other
            // events use emit with one key/value pair.
            shell2.invokeMethod("navigator.onPageError", error.toArguments())
            return true
        } else {
            return true
        }
    }

    override fun onSslError(sslError: WebSslError): Boolean {
        if(sslErrorListeners.any { it.invoke(sslError) }) return true
        if(shell2.isActive()) {
            // The SSL error proceeds only when the reply carries no error and its proceed entry is
            // exactly true. A missing, false or non-boolean value, or any error, cancels it.
            shell2.invokeMethodForResult("navigator.onSSLError", sslError.toArguments()) map@{ value, error ->
                sslError.apply {
                    if (error != null || value?.get("proceed") != true) {
                        cancel()
                    } else {
                        proceed()
                    }
                }
            }
            return true
        }
        // When no listener claims the SSL error and shell2 is inactive, this callback returns
        // false, which is the only false result among the on* callbacks here.
        return false
    }

    override fun onPageHistory(url: String, isReload: Boolean): Boolean {
        if(pageHistoryListeners.any { it.invoke(url, isReload) }) return true

        if(shell2.isActive()) {
            shell2.invokeMethod("navigator.onPageHistory", mapOf("url" to url, "reload" to isReload))
            return true
        } else {
            return true
        }
    }

    override fun onDestroy() {
    }

    override fun handleShellCall(
        method: String,
        arguments: Map<String, Any?>,
        result: JsBridgeApi.JsBridgeResult,
    ): Boolean {

        // Unknown methods return false without touching result, while each known method replies
        // through result and returns true.
        when (method) {
            "navigator.loadUrl" -> {
                val url = arguments["url"] as String?
                loadUrl(url, arguments["headers"] as? Map<String, String>, null)
                result.success(true)
            }
            "navigator.url" -> {
                result.success(getUrl())
            }
            "navigator.progress" -> {
                result.success(getProgress())
            }
            "navigator.title" -> {
                result.success(getTitle())
            }
            "navigator.canGoHistory" -> {
                // A missing depth defaults to 1, both here and in goHistory, so both move one step
                // by default.
                result.success(canGoBackOrForward(arguments["depth"] as Int? ?: 1))
            }
            "navigator.goHistory" -> {
                goBackOrForward(arguments["depth"] as Int? ?: 1)
                result.success(true)
            }
            "navigator.visibilityChange" -> {
                notifyVisibilityChanged()
                result.success(true)
            }
            "navigator.loadData" -> {
                // Missing data becomes an empty string, while missing mimeType, encoding and
                // baseUrl are passed on as null.
                val data = arguments["data"] as? String ?: ""
                val mimeType = arguments["mimeType"] as? String
                val encoding = arguments["encoding"] as? String
                val baseUrl = arguments["baseUrl"] as? String
                loadData(data, mimeType, encoding, baseUrl)
                result.success(true)
            }
            "navigator.reload" -> {
                // When force is absent, reload receives null.
                reload(arguments["force"] as? Boolean)
                result.success(true)
            }
            "navigator.userAgent" -> {
                // The update argument is passed to userAgent, and whatever userAgent returns
                // becomes the reply.
                val value = userAgent(arguments["update"] as String?)
                result.success(value)
            }
            "navigator.stopLoading" -> {
                stopLoading()
                result.success(true)
            }
            else -> {
                return false
            }
        }

        return true
    }
}
