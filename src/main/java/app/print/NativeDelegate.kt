/*
 * Receives Dart's calls on the bridge channel without acting on them.
 */
package app.print

import com.tencent.mars.xlog.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Dart's side of "TD/Service/Bridge": the bridge is native-to-Dart (BridgePlugin.invokeMethod);
 * a call from Dart is logged and answered as not implemented.
 */
class NativeDelegate(plugin: BridgePlugin) : PluginDelegate<BridgePlugin>(plugin), MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("NativeDelegate", "onMethodCall: ${call.method}")
        // Every method, known or not, gets notImplemented, so Dart's invokeMethod ends in a
        // MissingPluginException.
        result.notImplemented()
    }
}
