/*
 * Connects the Flutter engine and the host activity to VoiceNotesPlugin. The engine binding is
 * stored on attach, and each activity attach or reattach builds a new VoiceNotesPlugin from the
 * activity and that binding's messenger. Detaching, including for configuration changes, clears
 * BridgeHolder.invoker, removes the method channel handler and drops the plugin.
 */
package galleren

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/** VoiceNotesFlutterPlugin */
class VoiceNotesFlutterPlugin : FlutterPlugin, ActivityAware {
    private var channel: VoiceNotesPlugin? = null
    private var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterPluginBinding = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        onReattachedToActivityForConfigChanges(binding)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // The !! requires onAttachedToEngine to have run, and onDetachedFromEngine not yet.
        setupChannel(binding.activity, flutterPluginBinding!!.binaryMessenger)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    private fun setupChannel(activity: Activity, messenger: BinaryMessenger) {
        channel = VoiceNotesPlugin(activity, messenger)
    }

    override fun onDetachedFromActivity() {
        BridgeHolder.invoker = null
        // A new MethodChannel with the same name unsets the handler, because handlers are
        // registered per channel name on the messenger.
        flutterPluginBinding?.let { MethodChannel(it.binaryMessenger, "plugins.flutter.io/sogou_voice_notes").setMethodCallHandler(null) }
        channel = null
    }
}
