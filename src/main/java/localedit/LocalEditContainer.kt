/*
 * Serves pages in a web page container by passing resource requests through a local edit
 * controller. All three shouldInterceptRequest overloads feed one handler. That handler pushes
 * user info into the page, replaces the controller whenever a local edit url arrives, and lets the
 * controller's interceptor answer. Anything the interceptor leaves unanswered goes to a fallback
 * client. The container keeps the client it hands out so that detaching can dispose the live
 * controller before the superclass detaches.
 */
package localedit

import android.os.Bundle
import android.util.Log
import app.offline.ipc.DocWebPage
import codec.CacheDataCodec
import com.tencent.localedit.LocalEditSDK
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JsApiCallExecutor
import editcontroller.LocalEditController
import log.MainThreadExecutor
import org.json.JSONObject
import web.Request

class LocalEditContainer : DocWebPage("local_edit"){
    // lateinit: an initializer would run after the superclass constructor has set it.
    private lateinit var webViewClient2: LocalEditWebViewClient

    /**
     * Besides returning the new client, this stores it in webViewClient2 so detachFrom can reach
     * its controller.
     */
    override fun getWebViewClient(jsApiCallExecutor: JsApiCallExecutor): LocalEditWebViewClient {
        return LocalEditWebViewClient(jsApiCallExecutor).apply {
            Log.d("LocalEditContainerWebView", "getWebViewClient : $this")
            webViewClient2 = this
        }
    }


    override fun detachFrom(lifecycle: ((WebView) -> Unit)?) {
        // The isInitialized check keeps detaching from throwing when no client was ever created.
        if (::webViewClient2.isInitialized) webViewClient2.disposeController()
        super.detachFrom(lifecycle)
    }

    inner class LocalEditWebViewClient(jsApiCallExecutor: JsApiCallExecutor): DocWebPage.DocWebViewClient(jsApiCallExecutor) {
        /**
         * Null until the first local edit url is seen, and again after disposeController; while it
         * is null, every request goes to the fallback client.
         */
        private var controller: LocalEditController? = null


        private fun setMobileInfo(webview: WebView?, mobileInfoJsString: String) {
            // The string is spliced in as JavaScript source, so it must be a valid expression such
            // as the JSON object text built in the handler.
            webview?.evaluateJavascript("window.mobileInfo = $mobileInfoJsString;", null)
        }

        private fun initLocalEditController(webview: WebView?,url: String) {
            Log.d("LocalEditContainerWebView", "Local_edit initLocalEditController url:$url" +" | containType="+containerType)
            // The controller is started and given a JS evaluator before it is stored. A
            // ValueCallback is passed only when the controller supplies a callback; otherwise the
            // script result is dropped.
            val newController = LocalEditSDK.createController(url)
            newController.start()
            // 让控制器通过当前 WebView 执行 JS，并把结果回传
            newController.getJsBridge().setJsEvaluator { call, callback ->
                webview?.evaluateJavascript(call, if (callback == null) null else ValueCallback { value ->
                    callback(value)
                })
            }
            controller = newController
        }

        private fun innerShouldInterceptRequest(webView: WebView, url: String, webResourceRequest: WebResourceRequest? = null): WebResourceResponse? {
            Log.i("LocalEditContainerWebView", "innerShouldInterceptRequest, url:$url")
            // A null SDK config or null user info gives an empty map, so the page receives {}.
            val mobileInfo = LocalEditSDK.getSdkConfig()?.getUserInfo() ?: emptyMap<String, Any>()
            val userInfo = JSONObject(mobileInfo).toString()
            // The script is posted to the main handler rather than run here, and this happens for
            // every intercepted request, not only local edit ones.
            MainThreadExecutor.mainHandler.post {
                setMobileInfo(webView, userInfo)
            }
            // Each local edit url creates and starts a new controller; the one it replaces is
            // disposed first.
            if (CacheDataCodec.codec.isLocalEditUrl(url)) {
                disposeController()
                initLocalEditController(webView, url)
            }
            // When the url-only overload calls in, every Request field is null. A non-null
            // interceptor result is copied field by field into a WebResourceResponse.
            controller?.getRequestInterceptor()?.dispatch(url, Request(
                webResourceRequest?.url,
                webResourceRequest?.isForMainFrame,
                webResourceRequest?.isRedirect,
                webResourceRequest?.hasGesture(),
                webResourceRequest?.method,
                webResourceRequest?.requestHeaders
            ))?.run {
                return WebResourceResponse(getMimeType(), getEncoding(), getStatusCode(), getReasonPhrase(), getResponseHeaders(), getData())
            }
            // Only the url is passed on, and createFallbackClient is called again for each request
            // that reaches this point.
            return createFallbackClient().shouldInterceptRequest(webView, url)
        }

        /**
         * Calling this with no controller does nothing, so it can run before each replacement and
         * again on detach.
         */
        fun disposeController() {
            controller?.dispose()
            controller = null
        }

        override fun shouldInterceptRequest(webview: WebView, url: String): WebResourceResponse? {
          return  innerShouldInterceptRequest(webview,url)
        }

        override fun shouldInterceptRequest(webview: WebView, webResourceRequest: WebResourceRequest?): WebResourceResponse? {
            // A missing request or url becomes an empty url, which still goes through the shared
            // handler.
            val url = webResourceRequest?.url?.toString() ?: ""
            return innerShouldInterceptRequest(webview,url,webResourceRequest)
        }

        override fun shouldInterceptRequest(webview: WebView, webResourceRequest: WebResourceRequest?, bundle: Bundle?): WebResourceResponse? {
            val url = webResourceRequest?.url?.toString() ?: ""
            return innerShouldInterceptRequest(webview,url,webResourceRequest)
        }

    }
    companion object
}
