/*
 * Declares what a controller's navigation module offers: listener registration, entry points for
 * page events, and commands on the current page. Each event has a matching listener type and an
 * onX method, and both return a Boolean. The history event carries a URL and a reload flag; errors
 * arrive as WebPageError or WebSslError objects.
 */
package app.webview3

import web.controller.ControllerModule

/**
 * Each listener gets the event's value and returns a Boolean; the history listener also gets
 * whether the entry is a reload.
 */
typealias WebPageStartedListener = (String) -> Boolean
typealias WebPageFinishedListener = (String) -> Boolean
typealias WebPageTitleListener = (String) -> Boolean
typealias WebProgressListener = (Int) -> Boolean
typealias WebPageErrorListener = (WebPageError) -> Boolean
typealias WebSslErrorListener = (WebSslError) -> Boolean
typealias WebPageHistoryListener = (String, Boolean) -> Boolean

/**
 * The page module of a controller: page operations on the current web view, and the page events
 * that go to the listeners first and then to the shell.
 */
interface NavigationController : ControllerModule {

    /**
     * Every parameter defaults to null, so a caller names only the listeners it wants to add.
     */
    fun addListeners(
        onPageStarted: WebPageStartedListener? = null,
        onPageFinished: WebPageFinishedListener? = null,
        onPageTitle: WebPageTitleListener? = null,
        onProgress: WebProgressListener? = null,
        onPageError: WebPageErrorListener? = null,
        onSslError: WebSslErrorListener? = null,
        onPageHistory: WebPageHistoryListener? = null,
    )

    /**
     * Takes the same named, nullable listeners as addListeners, so a caller can remove just a
     * subset.
     */
    fun removeListeners(
        onPageStarted: WebPageStartedListener? = null,
        onPageFinished: WebPageFinishedListener? = null,
        onPageTitle: WebPageTitleListener? = null,
        onProgress: WebProgressListener? = null,
        onPageError: WebPageErrorListener? = null,
        onSslError: WebSslErrorListener? = null,
        onPageHistory: WebPageHistoryListener? = null,
    )

    fun onPageStarted(url: String): Boolean

    fun onPageFinished(url: String): Boolean

    fun onPageTitle(title: String): Boolean

    fun onPageProgress(progress: Int): Boolean

    fun onPageError(error: WebPageError): Boolean

    fun onSslError(sslError: WebSslError): Boolean

    /**
     * isReload tells the history event apart from a new entry at the same URL.
     */
    fun onPageHistory(url: String, isReload: Boolean): Boolean

    /**
     * url, headers and extra may each be null.
     */
    fun loadUrl(url: String?, headers: Map<String, String>?, extra: Map<String, Any>?)

    fun loadData(data: String, mimeType: String?, encoding: String?, baseUrl: String?)

    fun reload(force: Boolean?)

    fun userAgent(newUA: String?): String?

    fun getUrl(): String?

    fun getProgress(): Int?

    fun getTitle(): String?

    fun canGoBackOrForward(n: Int): Boolean

    fun goBackOrForward(n: Int)

    fun notifyVisibilityChanged()

    fun stopLoading()
}
