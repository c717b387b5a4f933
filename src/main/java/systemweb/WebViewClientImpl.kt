/*
 * Holds the controller weakly and passes each page event to its navigator and each request to its
 * requests module, falling back to WebViewClient's default behavior when they decline.
 */
package systemweb

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.dorratix.WebRequest
import app.webview3.WebPageError
import app.webview3.WebSslError
import java.lang.ref.WeakReference
import web.controller.WebViewController

/** The system WebView's client: forwards page events and requests to the controller's modules. */
class WebViewClientImpl(controller: WebViewController) : WebViewClient() {
    private val controllerRef = WeakReference(controller)
    /**
     * !! throws once the controller is collected, so the controller must outlive the WebView's
     * callbacks.
     */
    private val controller get() = controllerRef.get()!!

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // Null urls are passed on as empty strings, here and in the other callbacks.
        controller.navigator.onPageHistory(url ?: "", isReload)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        controller.requests.removeUrl(url ?: "")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        controller.navigator.onPageStarted(url ?: "")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        controller.navigator.onPageFinished(url ?: "")
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // A missing request or error code is passed on as the string null.
        controller.navigator.onPageError(WebPageError(request?.url.toString(), error?.errorCode.toString(), error?.description?.toString() ?: ""))
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // The callback given to WebSslError proceeds on true and cancels on false.
        val sslError = WebSslError(error?.url ?: "", error?.primaryError.toString(), error?.certificate?.toString() ?: "") { allow ->
            if (allow) handler?.proceed() else handler?.cancel()
        }
        // If the navigator does not take the error, the default handling applies.
        if (!controller.navigator.onSslError(sslError)) super.onReceivedSslError(view, handler, error)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // WebView calls this off the main thread; a non-null answer becomes the response, its
        // stream opened through controller.shell, and null lets WebView load the request itself.
        return controller.requests.interceptRequest(WebRequest(request?.url.toString(), request?.requestHeaders))?.let {
            WebResourceResponse(it.mimeType, it.encoding, it.openStream(controller.shell))
        } ?: super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // True stops WebView from loading the URL itself; otherwise the default decision applies.
        return controller.requests.shouldLoadUrl(request?.url.toString(), null) || super.shouldOverrideUrlLoading(view, request)
    }
}
