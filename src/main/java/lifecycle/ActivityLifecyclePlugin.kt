/*
 * The channel exists only between attach and detach, so the two notify methods do nothing outside
 * that window. Each one invokes its method with no arguments and no result handler.
 */
package lifecycle

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel

/**
 * Tells the Dart side when the launcher activity is created and destroyed ("activity_lifecycle").
 */
class ActivityLifecyclePlugin : FlutterPlugin {
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "activity_lifecycle")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = null
    }

    fun onActivityCreated() {
        // Flutter expects channel calls on the platform thread.
        channel?.invokeMethod("onActivityCreated", null)
    }

    fun onActivityDestroyed() {
        channel?.invokeMethod("onActivityDestroyed", null)
    }
}
