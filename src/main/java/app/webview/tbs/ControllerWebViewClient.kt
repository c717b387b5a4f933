/*
 * Relays callbacks from the smtt WebView to a WebViewController. Page start, finish, history and
 * errors go to its navigator, while resource loads, request interception and navigation decisions
 * go to its requests object. Each error callback is turned into a WebPageError with a string code,
 * and SSL errors become a WebSslError that carries a proceed-or-cancel callback. The controller is
 * held weakly, so every callback goes through the `controller` getter. When the render process
 * dies, a logcat capture to a file is started and that file is attached to crash reports.
 */
package app.webview.tbs

import android.graphics.Bitmap
import android.util.Log
import app.dorratix.Callback2
import app.dorratix.WebRequest
import app.webview3.WebPageError
import app.webview3.WebSslError
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.feedback.eup.CrashReport
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.io.File
import java.lang.ref.WeakReference
import util.ThreadUtils
import web.controller.WebViewController

open class ControllerWebViewClient(controller: WebViewController) : WebViewClient() {

    private val controllerRef: WeakReference<WebViewController> = WeakReference(controller)

    /**
     * Throws NullPointerException once the controller has been garbage-collected, so any callback
     * arriving after that point fails.
     */
    val controller: WebViewController
        get() = controllerRef.get()!!

    companion object {
        // The logcat process currently writing the chromium log file, if any.
        @Volatile
        private var sLogcatProcess: Process? = null
    }

    /**
     * Created for every navigation decision and handed to shouldLoadUrl. Building one overwrites
     * sLastUrl, so a newer task makes older ones stale. For example, with tasks for A and then B,
     * A's onRejected sees sLastUrl == B and does nothing.
     */
    class ReloadUrlTask(
        view: WebView?,
        val targetUrl: String
    ) : Callback2 {

        init {
            sLastUrl = targetUrl
        }

        private val viewRef = WeakReference(view)

        companion object {
            // Most recently requested URL; a task only reloads while its URL is still the latest one.
            @Volatile
            var sLastUrl: String? = null
                private set
        }

        /**
         * Runs on the UI thread. It reloads only if the view is still alive, still has a parent,
         * is still attached, and this task's URL is still the latest one requested.
         */
        override fun onRejected() {
            ThreadUtils.runOnUiThread {
                val v = viewRef.get() ?: return@runOnUiThread

                if (v.parent != null && v.isAttachedToWindow) {
                    if (sLastUrl == targetUrl) {
                        v.loadUrl(targetUrl)
                    }
                }
            }
        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        controller.navigator.onPageHistory(url ?: "", isReload)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        controller.requests.removeUrl(url ?: "")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        controller.navigator.onPageFinished(url ?: "")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        controller.navigator.onPageStarted(url ?: "")
    }

    /**
     * Both request and error are forced non-null, so a null from the SDK throws here instead of
     * reaching the navigator.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        controller.navigator.onPageError(
            WebPageError(
                request!!.url.toString(),
                error!!.errorCode.toString(),
                error.description?.toString() ?: ""
            )
        )
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        controller.navigator.onPageError(
            WebPageError(
                failingUrl ?: "",
                errorCode.toString(),
                description ?: ""
            )
        )
    }

    /**
     * The code is prefixed with "HTTP", for example "HTTP 404", and becomes "HTTP 0" when there is
     * no response. A null request gives the URL string "null".
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        controller.navigator.onPageError(
            WebPageError(
                request?.url.toString(),
                "HTTP ${errorResponse?.statusCode ?: 0}",
                errorResponse?.reasonPhrase ?: ""
            )
        )
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        val cert = error!!.certificate?.toString() ?: ""
        val errorMessage = error.primaryError.toString()
        // The navigator may call this later to decide the outcome. true calls proceed and false
        // calls cancel; a null handler throws at that point.
        val callback = fun (allow: Boolean) {
            if (allow) {
                handler!!.proceed()
            } else {
                handler!!.cancel()
            }
        }

        // A false return from the navigator means it did not take the error, so the base client's
        // SSL handling runs instead.
        if (!controller.navigator.onSslError(WebSslError(
                error.url,
                errorMessage,
                cert,
                callback
            ))) {
            super.onReceivedSslError(view, handler, error)
        }
    }

    override fun onRenderProcessGone(webView: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
        // Dump chromium logcat output to a file and attach it to crash reports.
        val logPath = webView?.context?.filesDir?.path + "/chromium.log"
        val logFile = File(logPath)

        if (!logFile.exists()) logFile.createNewFile()

        val cmd = arrayOf("logcat", "-s", "chromium", "-f", logPath)

        try {
            // Any earlier capture is destroyed first, so only one logcat process writes the file
            // at a time. If the exec fails, the error is only logged and the attachment is still
            // registered below.
            sLogcatProcess?.destroy()
            sLogcatProcess = RuntimeMonitor.exec(Runtime.getRuntime(), cmd)
        } catch (err: Throwable) {
            Log.e("onRenderProcessGone", "runtime exec cmd failed", err)
        }

        CrashReport.setAdditionalAttachmentPaths(arrayOf(logPath))
        BuglyLog.e(
            "onRenderProcessGone",
            "isCrash:${detail?.didCrash()} url:${webView?.url} userAgent:${webView?.settings?.userAgentString}"
        )

        // The return value comes from the base client and is not changed by the log capture.
        return super.onRenderProcessGone(webView, detail)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A non-null result from interceptRequest is served directly, with its stream opened
        // against the controller's shell. A null result falls through to the default loading path.
        controller.requests.interceptRequest(WebRequest(
            request?.url.toString(),
            request?.requestHeaders
        ))?.also {
            return WebResourceResponse(
                it.mimeType,
                it.encoding,
                it.openStream(controller.shell)
            )
        }

        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // This older overload has only a URL, so the request is built with null headers.
        controller.requests.interceptRequest(
            WebRequest(
                url ?: "",
                null
            ))?.also {
            return WebResourceResponse(
                it.mimeType,
                it.encoding,
                it.openStream(controller.shell)
            )
        }

        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Each call builds a ReloadUrlTask, so sLastUrl is updated on every navigation, including
        // ones that are not overridden.
        val url = request?.url.toString()

        if (controller.requests.shouldLoadUrl(
                url,
                ReloadUrlTask(view, url)
            )
        ) {
            // true tells the WebView that loading is handled here and it should not load the URL
            // itself.
            return true
        }

        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (controller.requests.shouldLoadUrl(
                url ?: "",
                ReloadUrlTask(view, url ?: "")
            )
        ) {
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }
}
