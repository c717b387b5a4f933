/*
 * Connects native code to Flutter over two method channels. Calls arriving on the bridge channel
 * go to the NativeDelegate, while the voice channel can be read from outside but is only set here.
 * invokeMethod sends outbound bridge calls on the activity's UI thread, and reportEvent uses it to
 * send tracking events.
 */
package app.print

import androidx.annotation.CallSuper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BridgePlugin : BasePlugin<NativeDelegate>() {

    private var bridgeChannel: MethodChannel? = null
    var voiceChannel: MethodChannel? = null
        private set


    override fun createDelegate(): NativeDelegate {
        return NativeDelegate(this)
    }

    @CallSuper
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handler before dropping the reference stops the delegate from receiving
        // calls after detach.
        bridgeChannel?.setMethodCallHandler(null)
        bridgeChannel = null
    }

    @CallSuper
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)

        bridgeChannel = MethodChannel(binding.binaryMessenger, "TD/Service/Bridge")
        bridgeChannel?.setMethodCallHandler(delegate)

        voiceChannel = MethodChannel(binding.binaryMessenger, "VoiceInputChannel")
    }

    fun invokeMethod(
        method: String,
        args: Map<String, Any?> = mapOf(),
        result: MethodChannel.Result? = null
    ) {
        // With no live activity, the call is dropped and result is never answered.
        activityRef?.get()?.runOnUiThread {
            bridgeChannel?.invokeMethod(
                method,
                args,
                result,
            )
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    }

    /**
     * 通过 attaReport 方法上报埋点事件，extParams 同时作为 event_ext 携带
     */
    fun reportEvent(eventId: String, eventType: String, extParams: Map<String, Any?>) {
        // The map is a copy of extParams with both ids added and the original nested under
        // event_ext. For example, {a=1} with eventId x and eventType t sends {a=1, eventId=x,
        // eventType=t, event_ext={a=1}}.
        val args = extParams.toMutableMap()
        args["eventId"] = eventId
        args["eventType"] = eventType
        args["event_ext"] = extParams

        invokeMethod(
            "attaReport",
            args
        )
    }

    companion object
}
