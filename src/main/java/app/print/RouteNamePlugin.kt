/*
 * Receives Flutter navigator events on a method channel and mirrors them natively. Each push, pop,
 * remove or replace stores the current route name as crash-report user data and tells
 * AppVisibility which route entered or left. It also writes a short breadcrumb log. Each of the
 * four handled calls replies true.
 */
package app.print

import android.content.Context
import com.tencent.feedback.eup.CrashReport
import crashreport.BuglyPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import privacy.AppVisibility

class RouteNamePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
  @JvmField
  var context: Context? = null
  private var channel: MethodChannel? = null
  /**
   * Starts as "unknown" and falls back to it whenever Flutter sends no current route name.
   */
  var currentRouteName = "unknown"

  /**
   * Dropping the channel here means a later attach builds a new one.
   */
  public override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
    channel = null
  }

  public override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    context = binding.applicationContext
    channel = MethodChannel(binding.binaryMessenger, "com.tencent.docs/NativeRouteService").apply {
      setMethodCallHandler(this@RouteNamePlugin)
    }
  }

  /**
   * For example, a didPush with currentRouteName null stores "unknown" both in this field and
   * under "currentFlutterRouteName" in the crash report.
   */
  fun setRouteName(routeName: String?) {
    currentRouteName = routeName ?: "unknown"
    CrashReport.putUserData(context, "currentFlutterRouteName", currentRouteName)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // Arguments that are absent, or that make the call throw, yield an empty map, so the lookups
    // below read null.
    fun getMap(): Map<String, Any?> {
      return try {
        call.arguments<Map<String, Any?>>() ?: emptyMap()
      } catch (e: Exception) {
        emptyMap()
      }
    }

    when (call.method) {
      "didPush" -> {
        val map = getMap()
        // The local currentRouteName shadows the field; the field changes only through
        // setRouteName.
        val routeName = map["routeName"] as String?
        val currentRouteName = map["currentRouteName"] as String?
        setRouteName(currentRouteName)
        // A push reports the route as entered, while pop and remove report it as exited.
        AppVisibility.onRouteEnter(routeName)
        BuglyPlugin.log("push,crn:$currentRouteName")
        result.success(true)
      }

      "didPop" -> {
        val map = getMap()
        val routeName = map["routeName"] as String?
        val currentRouteName = map["currentRouteName"] as String?
        setRouteName(currentRouteName)
        AppVisibility.onRouteExit(routeName)
        BuglyPlugin.log("pop,crn:$currentRouteName")
        result.success(true)
      }

      "didRemove" -> {
        val map = getMap()
        val routeName = map["routeName"] as String?
        val currentRouteName = map["currentRouteName"] as String?
        setRouteName(currentRouteName)
        AppVisibility.onRouteExit(routeName)
        BuglyPlugin.log("remove,crn:$currentRouteName")
        result.success(true)
      }

      "didReplace" -> {
        val map = getMap()
        val newRouteName = map["newRouteName"] as String?
        val oldRouteName = map["oldRouteName"] as String?
        val currentRouteName = map["currentRouteName"] as String?
        setRouteName(currentRouteName)
        // A replace exits the old route before entering the new one, in the same order as a pop
        // followed by a push.
        AppVisibility.onRouteExit(oldRouteName)
        AppVisibility.onRouteEnter(newRouteName)
        BuglyPlugin.log("replace,crn:$currentRouteName")
        result.success(true)
      }
    }
  }

  companion object {
  }
}
