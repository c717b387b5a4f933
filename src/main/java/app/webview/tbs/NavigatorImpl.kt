/*
 * Implements page navigation by forwarding each WebNavigatorBase operation to whichever TBS
 * WebView the controller currently exposes. Each call goes through the nullable webView. With no
 * WebView, actions do nothing, queries return null, and canGoBackOrForward returns false.
 */
package app.webview.tbs

import com.tencent.smtt.sdk.WebView
import app.webview3.WebNavigatorBase
import web.controller.GenericWebViewController

open class NavigatorImpl : WebNavigatorBase() {
    val webView get() = (controller as? GenericWebViewController<*>)?.currentWebView() as? WebView

    override fun userAgent(newUA: String?): String? {
        // A null argument only reads the current user agent; otherwise it is set first and the
        // stored value is then returned.
        if (newUA != null) {
            webView?.settings?.userAgentString = newUA
        }
        return webView?.settings?.userAgentString
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?, baseUrl: String?) {
        // loadDataWithBaseURL is used only when a base URL is given; its history URL argument is
        // passed as null.
        if (baseUrl != null) {
            webView?.loadDataWithBaseURL(
                baseUrl,
                data,
                mimeType,
                encoding,
                null
            )
        } else {
            webView?.loadData(data, mimeType, encoding)
        }
    }

    override fun reload(force: Boolean?) {
        // A forced reload stops the current load and loads the current URL again through loadUrl
        // without headers, instead of calling the WebView's reload.
        if (force == true) {
            webView?.stopLoading()
            loadUrl(webView?.url, null, null)
        } else {
            webView?.reload()
        }
    }

    override fun loadUrl(url: String?, headers: Map<String, String>?, extra: Map<String, Any>?) {
        if (headers == null) {
            webView?.loadUrl(url)
        } else {
            webView?.loadUrl(url, headers)
        }
    }

    override fun goBackOrForward(n: Int) {
        webView?.goBackOrForward(n)
    }

    override fun getTitle() = webView?.title

    override fun notifyVisibilityChanged() {
        // Dispatches a synthetic visibilitychange event on the page document and ignores the
        // result.
        webView?.evaluateJavascript("var event = new CustomEvent('visibilitychange'); document.dispatchEvent(event);", null)
    }

    override fun getUrl() = webView?.url

    override fun getProgress() = webView?.progress

    override fun stopLoading() {
        webView?.stopLoading()
    }

    override fun canGoBackOrForward(n: Int) = webView?.canGoBackOrForward(n) ?: false
}
