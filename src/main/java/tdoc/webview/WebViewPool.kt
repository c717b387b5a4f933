/*
 * Keeps a stack of preconfigured WebViews. preInit fills the stack up to a target size, and
 * acquire takes one from it or builds a fresh one when it is empty. Every view handed out has its
 * background set to match the current dark-mode setting. Both methods synchronize on this object,
 * so they never run on the same pool at the same time.
 */
package tdoc.webview

import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Color
import app.container.WebViewHost
import com.tencent.smtt.sdk.WebView
import com.tencent.td_theme_plugin.TdThemePlugin
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.web.FixedTouchWebView
import offline.getClassTag
import offline.truncate
import java.util.LinkedList

object WebViewPool {
    /**
     * The factory can be replaced, but views already in the pool keep the type they were built
     * with.
     */
    var factory: (Context) -> WebView = { context: Context ->
        FixedTouchWebView(MutableContextWrapper(context))
    }

    private val webViewPool = LinkedList<WebView>()

    @Synchronized
    fun acquire(): WebView {
        return if (webViewPool.isNullOrEmpty()) {
            val webView = WebViewHost.configure(factory(OfflineSDK.applicationContext))
            OfflineSDK.logger.i(
                "tdocOfflineSdk_" + getClassTag(this), "cannot acquire webview from pool, creating a new one $webView".truncate()
            )
            webView
        } else {
            // push adds at the head and poll takes from the head, so the most recently pooled view
            // is handed out first.
            val webView = webViewPool.poll()
            OfflineSDK.logger.i(
                "tdocOfflineSdk_" + getClassTag(this), "acquired webview from pool $webView".truncate()
            )
            webView
        }.apply {
            // Dark mode gets opaque near-black (19, 20, 20); otherwise -0x1 is opaque white as an
            // ARGB int. The color is applied on every acquire because a pooled view may predate a
            // theme change.
            if (TdThemePlugin.resolveDarkMode(OfflineSDK.applicationContext)) {
                setBackgroundColor(Color.argb(255, 19, 20, 20))
            } else {
                setBackgroundColor(-0x1)
            }
        }
    }

    @Synchronized
    fun preInit(size: Int) {
        OfflineSDK.logger.i(
            "tdocOfflineSdk_" + getClassTag(this), "preInit webview pool for size: $size".truncate()
        )
        // The pool only grows: with 1 view pooled, preInit(3) builds 2 more, and preInit(0) builds
        // none and removes none.
        while (webViewPool.size < size) {
            webViewPool.push(WebViewHost.configure(factory(OfflineSDK.applicationContext)))
        }
        OfflineSDK.logger.i(
            "tdocOfflineSdk_" + getClassTag(this), "webview pool preInited for size: ${webViewPool.size}".truncate()
        )
    }
}
