/*
 * Connects a CandelaPlugin to the Flutter engine and activity lifecycle. Attaching to the engine
 * creates the plugin. Each activity attach or reattach passes the activity in a weak reference and
 * moves the plugin's container into that activity's content view. Detaching from the engine drops
 * the plugin; the activity detach callbacks do nothing.
 */
package candela

import android.view.ViewGroup
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import java.lang.ref.WeakReference

/**
 * Builds the CandelaPlugin on the engine's messenger and puts its container into the activity's
 * content view.
 */
class CandelaFlutterPlugin : FlutterPlugin, ActivityAware {
    /**
     * Null until onAttachedToEngine runs, so the safe calls skip activity callbacks that arrive
     * before it.
     */
    var plugin: CandelaPlugin? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        plugin = CandelaPlugin(binding.binaryMessenger, binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        plugin = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        plugin?.setActivity(WeakReference(binding.activity))
        plugin?.addToViewGroup(binding.activity.findViewById<ViewGroup>(android.R.id.content)!!)
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    /**
     * Repeats the full attach, so the container is re-parented into the new activity's content
     * view.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivity() {}
}
