/*
 * Flutter plugin for the "scheme" method channel. Dart pulls a pending scheme url with
 * getSchemeData, and native code pushes OCR results to Dart through sendScheme, which
 * SchemeDelegate calls. onAttachedToEngine must run first, since it creates both the delegate and
 * the channel.
 */
package scheme

import android.content.Intent
import android.util.Log
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class SchemePlugin: FlutterPlugin, MethodCallHandler {
    companion object {
    }

    private val logTag = "SchemePlugin-${Integer.toHexString(hashCode())}"
    private lateinit var channel : MethodChannel
    private lateinit var delegate: SchemeDelegate

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val context = flutterPluginBinding.applicationContext
        delegate = SchemeDelegate(this, context)

        val messenger = flutterPluginBinding.flutterEngine.dartExecutor
        channel = MethodChannel(messenger, "scheme")
        channel.setMethodCallHandler(this)
    }

    fun sendScheme(map: Map<String, Any>) {
        Log.d(logTag, "onHandleScheme: $map")
        // Dart receives the map as the arguments of an onHandleScheme call.
        channel.invokeMethod("onHandleScheme", map)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android " + android.os.Build.VERSION.RELEASE)
        } else if (call.method == "getSchemeData") {
            result.success(mapOf("url" to SchemeDateUtils.schemeUrl))
            // The url is cleared after replying, so each stored url reaches Dart once and later
            // calls get a null url.
            SchemeDateUtils.schemeUrl = null
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the call handler is removed here; the channel and delegate fields stay set.
        channel.setMethodCallHandler(null)
    }

    fun openDoc(intent: Intent) {
        Log.d(logTag, "openDoc: $intent")
        // Calling this before onAttachedToEngine throws, because the lateinit delegate is still
        // uninitialized.
        delegate.openDoc(intent)
    }
}
