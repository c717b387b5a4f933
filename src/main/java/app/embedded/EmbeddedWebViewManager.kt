/*
 * Wraps an EmbeddedWebView as an embedded view: data passes the check only when its "key" entry is
 * a String, the view is built from that key and tinted, and releasing it stops its controller,
 * detaching offline controllers first.
 */
package app.embedded

import activity.FlutterEngineManager
import android.content.Context
import android.graphics.Color
import android.view.View
import com.tencent.docs.offline.OfflineWebViewController
import com.tencent.webutter.embedded.EmbeddedWebView
import sheet.embed.BaseEmbeddedView
import delegates.RequestCallback

class EmbeddedWebViewManager(context: Context, props: Map<String, String>, delegate: RequestCallback<Context, BaseEmbeddedView, Map<String, String>, View>)
    : BaseEmbeddedView(context, props, delegate) {

    companion object {
        private const val KEY = "key"
        private const val BACKGROUND = "background"
    }

    override fun acceptsData(data: Map<*, *>): Boolean {
        // createView casts this same entry with as String, so data failing this check would make
        // that cast throw.
        return data.get(KEY) is String
    }

    override fun releaseView(view: View) {
        val embeddedWebView = view as EmbeddedWebView
        if (!embeddedWebView.shell.hasController()) {
            return
        }
        if (embeddedWebView.controller is OfflineWebViewController) {
            (embeddedWebView.controller as OfflineWebViewController).detachWebView()
        }
        embeddedWebView.controller.stop()
    }

    override fun createView(context: Context, data: Map<*, *>): View {
        val key = data.get(KEY) as String
        // An absent background gives null and so white; a present non-Int value makes the cast
        // throw.
        val backgroundColor = data.get(BACKGROUND) as Int? ?: Color.WHITE
        val view = EmbeddedWebView(context, key)
        FlutterEngineManager.getActivityRef()?.let { view.attachActivity(it) }
        view.setBackgroundColor(backgroundColor)
        return view
    }

    override val viewType: String
        get() = "EmbeddedWebView"
}
