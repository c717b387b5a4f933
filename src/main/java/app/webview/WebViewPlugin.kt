/*
 * Flutter plugin entry point that publishes the engine binding for web view hosts and registers
 * their platform view.
 */
package app.webview

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * Binds the embedded web views to the engine: PluginHolder gets the binding that every
 * WebViewHost reads, and the platform view type "com.tencent.webutter/webview" is registered.
 */
class WebViewPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The binding is set first, then the view factory is registered.
        PluginHolder.setBinding(binding)
        WebViewPlatformView.registerWith(binding)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the binding is cleared on detach; the view registration is left as it is.
        PluginHolder.clearBinding()
    }
}
