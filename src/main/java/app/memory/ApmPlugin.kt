/*
 * Serves Flutter calls on the "apm" method channel, mainly the platform version and the process
 * memory reading. The context captured at attach time is what the memory lookup receives. That
 * lookup runs on the IO dispatcher, and its reply is posted on the main dispatcher.
 */
package app.memory

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApmPlugin: FlutterPlugin, MethodCallHandler {

  private lateinit var channel: MethodChannel

  /**
   * Set to the application context in onAttachedToEngine and stays null until then, so a memory
   * lookup before attach receives null.
   */
  private var context: Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "apm")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if(call.method == "getCpuUsage") {
      result.success(0.0)
    } else if(call.method == "getMemoryUsage") {
      // The handler returns at once and the coroutine answers later. The result has to be replied
      // to exactly once, from inside that coroutine.
      GlobalScope.launch {
          val memory = withContext(Dispatchers.IO) {
            ProcessMemory.getProcessPss(context)
          }

          withContext(Dispatchers.Main) {
            result.success(memory)
          }
      }

    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

}
