/*
 * Offline document web container that reports page lifecycle to an ExtensionHub as docs.webStart,
 * docs.ready and doc.hideSnapshot events, and sends its JS API requests through
 * DelegatingSecurityRule. Events go out only while the weakly held bridge is set and its hub is
 * still alive, and are dropped otherwise. A nested chrome client shows and hides full-screen video
 * views on the host activity.
 */
package app.offline.ipc

import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.container.OfflineWebContainer
import app.snapshot.SnapshotManager
import app.webview.tbs.TbsChromeClient
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.jsapi.JsApiCallExecutor
import cp.ExtensionHub
import java.lang.ref.WeakReference
import offline.AppRuntime
import offline.findActivity
import web.controller.JsBridgeApi
import web.controller.WebViewController

open class DocWebPage(type: String) : OfflineWebContainer(type) {
    /**
     * Held weakly so the page does not keep the hub alive, and a null or cleared reference means
     * no event is sent.
     */
    var bridge: WeakReference<ExtensionHub>? = null

    override fun onContentSwitched() {
        val evt = mapOf(
            "url" to currentUrl,
            "useContainer" to true
        )
        bridge?.get()?.dispatch("docs.webStart", evt, JsBridgeApi.DefaultResult())
    }

    override fun getWebViewClient(jsApiCallExecutor: JsApiCallExecutor) =
        DocWebViewClient(jsApiCallExecutor)

    /**
     * Registers the same shared rule as BackgroundWebView, so both follow one delegate.
     */
    override fun getJSExecutor(): JsApiCallExecutor {
        return super.getJSExecutor().apply {
            registerSecurityRules(DelegatingSecurityRule)
        }
    }

    override fun onSwitchContentComplete(url: String, map: Map<String, Any?>?) {
        // Posted to the worker thread rather than emitted on the calling thread.
        AppRuntime.postWorker {
            val evt = mapOf("url" to url)
            bridge?.get()?.dispatch("docs.ready", evt, JsBridgeApi.DefaultResult())
        }
    }

    override fun refresh() {
        super.refresh()
        // Snapshot handling runs only while attached and the hub is reachable, and the
        // hideSnapshot event goes out from the callback given to SnapshotManager rather than
        // directly.
        if (isAttached) {
            val hub = bridge?.get()
            if (hub != null) {
                SnapshotManager.hideSnapshot(webView.findActivity(), currentUrl) {
                    hub.dispatch("doc.hideSnapshot", null, JsBridgeApi.DefaultResult())
                }
            }
        }
    }

    open inner class DocWebViewClient(jsApiCallExecutor: JsApiCallExecutor) :
        ProxyWebViewClient(jsApiCallExecutor) {
        override fun onPageStarted(webview: WebView, s: String?, bitmap: Bitmap?) {
            // Uses the URL passed by the engine, which may be null, unlike onContentSwitched,
            // which reads currentUrl.
            val evt = mapOf("url" to s, "useContainer" to true)
            bridge?.get()?.dispatch("docs.webStart", evt, JsBridgeApi.DefaultResult())
            super.onPageStarted(webview, s, bitmap)
        }
    }

    class FullscreenVideoHelper(controller: WebViewController) :
        TbsChromeClient(controller) {
        private var customView: View? = null
        private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null

        override fun onHideCustomView() {
            super.onHideCustomView()
            // A hide without a prior show does nothing beyond the superclass call.
            if (customView == null) {
                return
            }
            val activity = controller.shell.getContext() as Activity?
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            val group = customView!!.parent as ViewGroup?
            group?.removeView(customView)
            // The callback is told after the view leaves the hierarchy, and then state is cleared
            // for the next show.
            customViewCallback?.onCustomViewHidden()
            customView = null
        }

        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            if (view == null) {
                return
            }
            customView = view
            (controller.shell.getContext() as Activity?)?.window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // A width and height of -1 are MATCH_PARENT, so the video view fills the window.
                addContentView(
                    view,
                    FrameLayout.LayoutParams(-1, -1, Gravity.CENTER)
                )
            }
            customViewCallback = callback
        }
    }
}
