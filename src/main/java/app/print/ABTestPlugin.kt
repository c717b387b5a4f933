/*
 * Connects a Flutter method channel to the experiment manager in both directions. Calls from Dart
 * set an experiment name or refresh experiments for a guid. When the manager reports a change of
 * cases, the plugin pushes it back to Dart as "onCasesChange". Attaching to the engine creates the
 * channel and subscribes to the manager; detaching clears the handler and unsubscribes.
 */
package app.print

import android.content.Context
import android.util.Log
import app.experiment.CasesChangeListener
import app.experiment.ExperimentManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import offline.AppRuntime

class ABTestPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, CasesChangeListener {

    private var context: Context? = null
    private var channel: MethodChannel? = null

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        ExperimentManager.instance.removeOnCasesChangeListener(this)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext

        channel = MethodChannel(binding.binaryMessenger, "TD/ABTestChannel").apply {
            setMethodCallHandler(this@ABTestPlugin)
        }

        ExperimentManager.instance.addOnCasesChangeListener(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("ABTestPlugin", "ABTestPlugin: args=${call.arguments}")

        // Both the dispatch and result.success sit inside runCatching. Any exception, including
        // the one from !! when "experimentName" or "guid" is absent, becomes a single error reply
        // with code "-1" instead of a success.
        val res = runCatching {
            when (call.method) {
                "registerExperiment" -> {
                    val params = call.argument<String>("experimentName")
                    ExperimentManager.instance.setExperimentName(params!!)
                }

                "switchGuid" -> {
                    val params = call.argument<String>("guid")
                    ExperimentManager.instance.refreshExperiments(params!!)
                }

                "refresh" -> {
                    // Unlike "switchGuid", a missing guid here becomes an empty string rather than
                    // an error.
                    ExperimentManager.instance.refreshExperiments(call.argument<String>("guid") ?: "")
                }
            }

            result.success(null)
        }

        res.exceptionOrNull()?.let {
            result.error("-1", it.message, null)
        }
    }

    override fun onCasesChanged(code: Int, msg: String?, data: Map<String, String>?) {
        // The event is posted through AppRuntime to the main thread, where Flutter channel calls
        // are made.
        AppRuntime.runOnMainThread {
            channel?.invokeMethod("onCasesChange", mapOf("code" to code, "msg" to msg, "data" to data))
        }
    }

    companion object {
    }
}
