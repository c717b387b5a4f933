/*
 * Maps each WebView to mutable data; an entry can be dropped once its WebView is
 * garbage-collected.
 */
package app.webview2

import com.tencent.smtt.sdk.WebView
import java.util.WeakHashMap

internal object WebViewDataStore {

    val webViewData = WeakHashMap<WebView, MutableMap<String, Any>>()
}
