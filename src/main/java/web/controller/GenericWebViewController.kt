/*
 * Adds access to the current web view, typed WEBVIEW, possibly null.
 */
package web.controller

abstract class GenericWebViewController<WEBVIEW> : WebViewController () {

    abstract fun currentWebView(): WEBVIEW?

}
