/*
 * Serves WebView resources from offline packages, runs JS bridge requests on a shared background
 * thread, and passes the remaining callbacks to a fallback client. A page's bid comes from
 * applyBidForUrl or onPageStarted and is stored in bidStore. The same object is also the first
 * interceptor in interceptorChain, so the stored bid shapes later resource lookups. Every
 * shouldInterceptRequest overload funnels into innerShouldInterceptRequest, which tries the bridge
 * first, then the chain, then the fallback. When the render process dies, a chromium logcat
 * capture is started and attached to crash reports.
 */
package app.container

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.feedback.eup.CrashReport
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor
import com.tencent.smtt.export.external.interfaces.ClientCertRequest
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.jsapi.JsApiCallExecutor
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocId
import java.io.File
import java.util.HashMap
import offline.BidResolver
import offline.AppRuntime
import offline.getClassTag
import offline.truncate
import offline.debug.DebugPrefs
import offline.intercept.DevOfflineInterceptor
import offline.intercept.OfflinePackageInterceptor
import offline.intercept.ResourceInterceptor
import app.webview2.RenderCrashMonitor
import app.webview2.VipReporter
import tdoc.offline.BidHolder
import tdoc.offline.InterceptorChain
import tdoc.offline.OfflinePackageManager
import offline.webdb.JsLockManager

 /**
  * The caller's resourceInterceptors are appended after the built-in interceptors; a null list
  * adds none.
  */
 open class OfflineWebViewClient(
    val jsApiCallExecutor:     JsApiCallExecutor, // WebView JsBridge 执行器
    resourceInterceptors: List<ResourceInterceptor<WebResourceRequest, WebResourceResponse>>?, // 规则拦截器（允许用户自定义）
) : WebViewClient() {

     companion object {

         /**
          * The thread is created and started only on first access to handler. Because it lives in
          * the companion, every client instance posts bridge work to the same thread.
          */
         private val handlerLazy: Lazy<Handler> = lazy {
             HandlerThread(
                 "tdocs-js-bridge-executor-thread" // 独立的线程
             ).apply { start() } .let { thread -> Handler(thread.looper) }
         }

         val handler: Handler get() = handlerLazy.value

         // The logcat process currently writing the chromium log file, if any.
         @Volatile
         private var logcatProcess: Process? = null
     }


    /**
     * This one object keeps the current bid and also sits first in the interceptor chain below, so
     * setBid here changes what the chain serves.
     */
    private val bidStore: BidHolder = OfflinePackageInterceptor()

    /**
     * 拦截器链按照顺序做拦截
     */
  private val interceptorChain = mutableListOf<ResourceInterceptor<WebResourceRequest, WebResourceResponse>>()
      .apply {

          // add bid store first
          @Suppress("UNCHECKED_CAST")
          add(bidStore as ResourceInterceptor<WebResourceRequest, WebResourceResponse>)

          // 开发配置：由环境决定是否允许添加开发者配置
          if (      !OfflineSDK.isProduction
              &&DebugPrefs.getBoolean("apply_dev_offline")
          ) {

              // Add dev interceptor
              DevOfflineInterceptor()
                  .also { devInterceptor -> add(devInterceptor) }
          }

          // Resulting order: bidStore, then DevOfflineInterceptor (only outside production with
          // the debug flag apply_dev_offline set), then the caller's interceptors.
          resourceInterceptors?.let { list -> addAll(list) }
      }
      .let { list -> InterceptorChain(interceptors = list ) }

      init {

          val message = "setup webview client with jsapi mapping: ${jsApiCallExecutor.jsApiMap}" +
                  " and interceptors: ${interceptorChain.interceptors}"

          OfflineSDK
              .logger
              .i( "tdocOfflineSdk_" + getClassTag(this), message .truncate())
      }


    /**
     * Maps the URL's doc id to a bid through the routing manager. A null bid is stored as an empty
     * string, clearing any earlier bid, and then no package is loaded.
     */
    fun applyBidForUrl(url: String) {

        val bid = OfflineSDK
            .getManager(OfflineRoutingManager::class.java)
            .getBidBySecretId(url.getDocId())

        bidStore.setBid(bid.orEmpty()) // null 的时候当做空串处理

        bid?.let {

            OfflinePackageManager
                .loadOfflinePackage(it)
        }
    }


    override fun onLoadResource(webView: WebView?, url: String?) {
        return createFallbackClient() .onLoadResource(webView, url)
    }

    override fun onFormResubmission(p0: WebView?, p1: Message?, p2: Message?) {
        return createFallbackClient() .onFormResubmission(p0, p1, p2)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        createFallbackClient() .onPageFinished(view, url)

        // Cookies are synced only after the fallback has been told the page finished; a null URL
        // is passed as an empty string.
        BidResolver.syncCookies(view, url.orEmpty())
    }

    override fun onTooManyRedirects(p0: WebView?, p1: Message?, p2: Message?) {
        return createFallbackClient() .onTooManyRedirects(p0, p1, p2)
    }

    override fun onReceivedHttpError(p0: WebView?, p1: WebResourceRequest?, p2: WebResourceResponse?) {
        return createFallbackClient() .onReceivedHttpError(p0, p1, p2)
    }

    override fun onUnhandledKeyEvent(p0: WebView?, p1: KeyEvent?) {
        return createFallbackClient() .onUnhandledKeyEvent(p0, p1)
    }

     /**
      * The default builds a new plain WebViewClient on every call, so delegated callbacks keep no
      * state between calls. Subclasses override this to supply the real fallback behaviour.
      */
     open fun createFallbackClient(): WebViewClient = WebViewClient()

    override fun onPageStarted(
        webview:            WebView,
        url:            String?,
        favicon:        Bitmap?
    )
    
    {
        // Locks held by this webview from the previous page are released before the new page's bid
        // is set up.
        JsLockManager
            .releaseWebViewLocks(webview)

        BidResolver
            .extractBid(url)
            .let { bid ->
                if (bid != null) {
                    // The stored bid is replaced only when the URL yields one. Otherwise an
                    // earlier bid, for example one set by applyBidForUrl, stays in effect.
                    bidStore.setBid(
                        bid
                    )
                }
            }

        // The bid is read back from the store so that a bid kept from earlier is used for the
        // report and the package load.
        val bid = bidStore.getBid()

        // 在每个页面 Start 的时候，检测一次离线包使用情况
        VipReporter
            .scheduleOfflineUseReport(url.orEmpty(), bid)

        // 开启离线包
        // load offline
        if (bid.isNotEmpty()) {
            // An empty bid skips loading; the fallback client is still notified either way.
            OfflinePackageManager
                .loadOfflinePackage(bid)
        }
        // 继续通知 fallback client
        createFallbackClient().onPageStarted(webview, url, favicon)
    }



    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        return createFallbackClient() .onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun onReceivedError(p0: WebView?, p1: WebResourceRequest?, p2: WebResourceError?) {
        return createFallbackClient() .onReceivedError(p0, p1, p2)
    }

    override fun onRenderProcessGone(webView: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {

        RenderCrashMonitor
            .onRenderProcessGone(webView)

        // The log goes to chromium.log in the app's files directory, and the file is created if
        // absent.
        val fileName = "${webView?.context?.filesDir?.path}/chromium.log"
        val metaFile = File(fileName)

        if (!metaFile.exists()) metaFile.createNewFile()// 如果文件不存在就把它搞出来

        // 将 chromium 的 logcat 输出写入该文件
        val cmd = arrayOf("logcat", "-s", "chromium", "-f", fileName)

        // logcatProcess is shared across all instances, so a capture started by an earlier crash
        // is destroyed before the new one starts, leaving at most one running from here.
        runCatching {
            logcatProcess?.destroy()
            logcatProcess = RuntimeMonitor
                .exec(Runtime.getRuntime(), cmd)
        }
        .exceptionOrNull()
        ?.let { e2 ->

            getClassTag(this).let { classTag ->

                runCatching {

                    // If the SDK logger itself throws, the original exec failure is printed with
                    // printStackTrace instead.
                    OfflineSDK
                        .logger
                        .printErrStackTrace("tdocOfflineSdk_" + classTag, e2, "runtime exec cmd failed".truncate())
                }
                .exceptionOrNull()
                ?.let { e2.printStackTrace() }
            }
        }
        
        // 把 chromium 日志作为崩溃附件
        CrashReport
            .setAdditionalAttachmentPaths(arrayOf(fileName))
        
        // Records whether the renderer crashed, plus the page URL and user agent, alongside the
        // crash attachment.
        BuglyLog.e(
            "onRenderProcessGone",
            "isCrash:".plus(detail?.didCrash())
                .plus(" url:")
                .plus(webView?.url)
                .plus(" userAgent:")
                .plus(webView?.settings?.userAgentString)
        )

        // This callback returns the base class result rather than consulting the fallback client.
        return super.onRenderProcessGone(webView, detail)
    }

    override fun shouldInterceptRequest(webview: WebView, url: String): WebResourceResponse? {
        return innerShouldInterceptRequest(
            webview = webview,
            url = url
        )
    }

    override fun shouldOverrideUrlLoading(webview: WebView, url: String): Boolean {
        // The JS bridge gets first chance with the current page URL. The fallback is consulted
        // only when the bridge returns false, because || short-circuits.
        return jsApiCallExecutor .executeRequest(webview, url, webview.url.orEmpty())
            || createFallbackClient() .shouldOverrideUrlLoading(webview, url)
    }

    override fun doUpdateVisitedHistory(p0: WebView?, p1: String?, p2: Boolean) {
        return createFallbackClient() .doUpdateVisitedHistory(p0, p1, p2)
    }

    override fun onDetectedBlankScreen(p0: String?, p1: Int) {
        return createFallbackClient() .onDetectedBlankScreen(p0, p1)
    }

    override fun onReceivedClientCertRequest(p0: WebView?, p1: ClientCertRequest?) {
        return createFallbackClient() .onReceivedClientCertRequest(p0, p1)
    }

    override fun onReceivedHttpAuthRequest(
        p0: WebView?,
        p1: HttpAuthHandler?,
        p2: String?,
        p3: String?
    )
    
    {
        return createFallbackClient() .onReceivedHttpAuthRequest(p0, p1, p2, p3)
    }

    override fun onReceivedLoginRequest(p0: WebView?, p1: String?, p2: String?, p3: String?) {
        return createFallbackClient() .onReceivedLoginRequest(p0, p1, p2, p3)
    }

    override fun onReceivedSslError(p0: WebView?, p1: SslErrorHandler?, p2: SslError?) {
        return createFallbackClient() .onReceivedSslError(p0, p1, p2)
    }

    override fun onScaleChanged(p0: WebView?, p1: Float, p2: Float) {
        return createFallbackClient() .onScaleChanged(p0, p1, p2)
    }

    override fun shouldOverrideKeyEvent(p0: WebView?, p1: KeyEvent?): Boolean {
        return createFallbackClient() .shouldOverrideKeyEvent(p0, p1)
    }

    override fun shouldInterceptRequest(
        webview:                   WebView,
        webResourceRequest: WebResourceRequest?,
    ): WebResourceResponse? {

        // The request is forwarded so the inner method can take the URL from it; a null request
        // gives an empty URL.
        return innerShouldInterceptRequest(
            webview = webview,
            url     = webResourceRequest
                ?.url
                ?.toString()
                .orEmpty(),
            request = webResourceRequest
        )
    }

    override fun shouldInterceptRequest(
        webview:            WebView,
        webResourceRequest: WebResourceRequest?,
        bun:                Bundle?,
    ): WebResourceResponse? {

        // The Bundle argument is not forwarded, so this overload behaves the same as the
        // two-argument one.
        return innerShouldInterceptRequest(
            webview = webview,
            url     = webResourceRequest
                ?.url
                ?.toString()
                .orEmpty(),
            request = webResourceRequest
        )
    }

    override fun shouldOverrideUrlLoading(webview: WebView, webResourceRequest: WebResourceRequest?): Boolean {
        // A null request becomes an empty URL before going through the bridge-then-fallback check.
        return shouldOverrideUrlLoading(
            webview = webview,
            url     = webResourceRequest?.url
                ?.toString()
                .orEmpty()
        )
    }

    private fun innerShouldInterceptRequest(
        webview: WebView,
        url:     String,
        request: WebResourceRequest? = null,
        bun:     Bundle?             = null,
    ): WebResourceResponse? {

        // actualUrl is used only for the bridge check. Execution and the interceptor chain use the
        // url parameter, which the request overloads fill from the same request URL.
        val actualUrl = request
            ?.url
            ?.toString()
            ?: url


        // Bridge calls are answered at once with an empty response, and the real work runs
        // asynchronously. First a hop to the main thread reads webview.url, then the call runs on
        // the bridge thread.
        if (jsApiCallExecutor .canHandleRequest(webview, actualUrl, "")) {

            // JS API 调用交给独立线程执行，不阻塞当前线程
            AppRuntime.mainHandler
                .post {
                    // Read on the main thread, the webview's own, before posting to the bridge handler, so the
                    // handler thread receives an already fetched page url.
                    val webviewUrl = webview.url.orEmpty()
                    handler.post {
                        // When the executor declines, the fallback's shouldInterceptRequest is
                        // called, but its response is dropped because the page has already
                        // received the empty one.
                        if (!jsApiCallExecutor .executeRequest(webview, url, webviewUrl)) {
                            createFallbackClient().shouldInterceptRequest(webview, url)
                        }
                    }
                }

            // 给一个空响应
            return WebResourceResponse(
                "text/html",
                "utf-8",
                "".byteInputStream()
            ).apply {

                // set no-store cache header
                val headers: MutableMap<String, String> = responseHeaders ?: HashMap()
                // The header is written into the response's existing header map, or a new one if
                // none is set, and then assigned back.
                headers["cache-control"] = "must-revalidate，no-store"
                responseHeaders = headers
            }
        }

        // Chain lookup time is measured with uptimeMillis and logged at debug level for every
        // non-bridge request, whether or not it hits.
        val start = SystemClock.uptimeMillis()

        val response = interceptorChain.interceptRequest(
            url     = url,
            request = request
        )

        val costMs = (SystemClock.uptimeMillis() - start)
        val message = "handleLoadWebResource cost:${costMs}ms resp:$response url:$url"
        
        OfflineSDK
            .logger
            .d("tdocOfflineSdk_" + getClassTag(this), message .truncate())
 
        // A non-null response from any interceptor wins outright. On a miss, only the URL, not the
        // request, goes to the fallback.
        if (response != null) {
            val message = "load with offline resource $url"

            OfflineSDK
                .logger
                .i("tdocOfflineSdk_" + getClassTag(this), message.truncate())

            return response // 在离线包的情况下直接返回离线包给页面了
        } else {
            return createFallbackClient() .shouldInterceptRequest(
                webview,
                url
            )
        }
    }

}
