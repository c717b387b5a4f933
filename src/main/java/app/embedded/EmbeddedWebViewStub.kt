/*
 * Hosts an EmbeddedWebView inside the editor's embedded-view stub under a numeric id: checkData
 * admits data whose "key" entry is a String, handleInitialize builds and colours the view from
 * that data, and handleDispose stops the view's controller, detaching an offline controller before
 * stopping it.
 */
package app.embedded

import activity.FlutterEngineManager
import android.content.Context
import android.graphics.Color
import android.view.View
import com.tencent.docs.offline.OfflineWebViewController
import com.tencent.docs.td_editor_sdk.tdf.EmbeddedViewStub
import com.tencent.webutter.embedded.EmbeddedWebView
import delegates.ViewFactory

class EmbeddedWebViewStub(context: Context, id: Int, props: Map<String, String>, delegate: ViewFactory<Context, Int, EmbeddedViewStub, Map<String, String>, View>)
    : EmbeddedViewStub(context, id, props, delegate) {

    companion object {
        private const val KEY = "key"
        private const val BACKGROUND = "background"
    }

    override fun checkData(data: Map<*, *>): Boolean {
        return data.get(KEY) is String
    }

    override fun handleDispose(view: View) {
        val embeddedWebView = view as EmbeddedWebView
        // A view without a controller has nothing to detach or stop, so disposal returns early.
        if (!embeddedWebView.shell.hasController()) {
            return
        }
        if (embeddedWebView.controller is OfflineWebViewController) {
            (embeddedWebView.controller as OfflineWebViewController).detachWebView()
        }
        embeddedWebView.controller.stop()
    }

    override fun handleInitialize(context: Context, data: Map<*, *>): View {
        val key = data.get(KEY) as String
        val backgroundColor = data.get(BACKGROUND) as Int? ?: Color.WHITE
        val view = EmbeddedWebView(context, key)
        // The activity is attached only when FlutterEngineManager returns one; otherwise the view
        // is returned without it.
        FlutterEngineManager.getActivityRef()?.let { view.attachActivity(it) }
        view.setBackgroundColor(backgroundColor)
        return view
    }

    override val type: String
        get() = "EmbeddedWebView"
}
