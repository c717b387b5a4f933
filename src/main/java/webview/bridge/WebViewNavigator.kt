/*
 * Drives navigation on the controller's current WebView, which is looked up again on every access.
 * Without a WebView, commands do nothing and queries return null, "" or false. Only loadUrl posts
 * its work to the UI thread; every other method calls the view on the caller's thread.
 */
package webview.bridge

import android.webkit.WebView
import app.webview3.WebNavigatorBase
import util.ThreadUtils
import web.controller.GenericWebViewController

class WebViewNavigator : WebNavigatorBase() {
    
    private val webView: WebView? get() = (controller as? GenericWebViewController<*>)?.currentWebView() as? WebView
    
    /**
     * A null argument only reads the current agent; otherwise the new value is set and then read
     * back.
     */
    override fun userAgent(newUA: String?): String {
        if (newUA != null)
            webView?.settings?.userAgentString = newUA
        return webView?.settings?.userAgentString ?: ""
    }
    
    override fun loadData(data: String, mimeType: String?, encoding: String?, baseUrl: String?) {
        // With a base URL the data loads through loadDataWithBaseURL, with a null history URL.
        if (baseUrl != null)
            webView?.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null)
        else
            webView?.loadData(data, mimeType, encoding)
    }
    
    override fun reload(forceReload: Boolean?) {
        // A forced reload stops the current load and loads the current URL again through loadUrl,
        // so it runs on the UI thread and is skipped if the URL is null.
        if (forceReload == true) {
            webView?.stopLoading()
            loadUrl(webView?.url, null, null)
        } else
            webView?.reload()
    }
    
    override fun goBackOrForward(steps: Int) {
        webView?.goBackOrForward(steps)
    }
    
    override fun getTitle(): String? {
        return webView?.title
    }
    
    override fun notifyVisibilityChanged() {
        // Sends the page a synthetic visibilitychange event on the document.
        webView?.evaluateJavascript("var event = new CustomEvent('visibilitychange'); document.dispatchEvent(event);", null)
    }
    
    override fun getUrl(): String? {
        return webView?.url
    }
    
    override fun getProgress(): Int? {
        return webView?.progress
    }
    
    override fun stopLoading() {
        // Returns Unit when there is no view.
        return webView?.stopLoading() ?: Unit
    }
    
    override fun loadUrl(url: String?, headers: Map<String, String>?, extraHeaders: Map<String, Any>?) {
        ThreadUtils.runOnUiThread {
            // The null or empty URL check runs inside the posted block, so an ignored URL still
            // causes a post to the UI thread.
            if (url == null || url.isEmpty())
                return@runOnUiThread

            if (headers != null)
                webView?.loadUrl(url, headers)
            else
                webView?.loadUrl(url)
        }
    }
    
    override fun canGoBackOrForward(steps: Int): Boolean {
        // Reports false when there is no view.
        return webView?.canGoBackOrForward(steps) ?: false
    }
}
