package app.webview

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.tencent.webutter.embedded.patch.PatchedFrameLayout
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class WebViewPlatformView private constructor(context: Context, channelName: String) : PlatformView {
    /**
     * The host is built in the constructor, so the plugin binding must be set before the factory
     * creates any view.
     */
    private val host: WebViewHost = WebViewHost(PatchedFrameLayout(context), channelName)

    override fun getView(): FrameLayout {
        return host.getContainer()
    }

    override fun dispose() {
        // Disposing the view stops the controller that "#start" created, if any, which sends
        // "#onStop" over this view's channel, then unhooks the channel.
        if (host.hasController()) host.stop()
        host.dispose()
    }

    // no necesarios para estas implementaciones actuales
    override fun a() {}
    override fun b() {}
    override fun c() {}
    override fun onFlutterViewAttached(flutterView: View) {}


    companion object {
        // registers the factory for the webview platform view
        fun registerWith(binding: FlutterPlugin.FlutterPluginBinding) {
            binding.platformViewRegistry
                .registerViewFactory("com.tencent.webutter/webview", WebViewFactory())
        }
    }

    class WebViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
        override fun create(context: Context?, id: Int, args: Any?): PlatformView {
            // Each view gets its own channel from its id, e.g. id 3 gives
            // "com.tencent.webutter/webview_3"; the Dart side must use the same name.
            val channel = "com.tencent.webutter/webview_$id"
            // The context is asserted non-null here.
            return WebViewPlatformView(context!!, channel)
        }
    }
}
