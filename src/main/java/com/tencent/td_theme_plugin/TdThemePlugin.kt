/*
 * Connects the "td_theme_plugin" Flutter method channel to Android theme state. Attaching stores
 * the binding and context, makes this object the channel's call handler, and registers a receiver
 * that tells Dart about every configuration change; detaching undoes all three. Dart can ask for
 * the system night mode or push an explicit theme choice. That choice goes into companion fields
 * shared by every plugin instance. resolveDarkMode reads those fields first, then MMKV-stored
 * settings, then the system night mode, and caches its answer so later calls return the same flag
 * until changeThemeMode overwrites it.
 */
package com.tencent.td_theme_plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONObject

class TdThemePlugin : FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel

  /**
   * Cleared on detach. After that, currentSystemTheme's safe-call chain produces a null uiMode and
   * answers 0 (light).
   */
  private var binding: FlutterPlugin.FlutterPluginBinding? = null

  /**
   * Assigned in onAttachedToEngine. registerConfigReceiver and unregisterConfigReceiver both read
   * it, so neither may run before attach.
   */
  private lateinit var context: Context

  private var configReceiver: BroadcastReceiver? = null
    
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    unregisterConfigReceiver()
    this.binding = null
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    binding = flutterPluginBinding
    context = binding!!.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "td_theme_plugin")
    channel.setMethodCallHandler(this)
    // Runs after the channel is assigned, because the receiver's onReceive calls the channel.
    registerConfigReceiver()
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if (call.method == "currentSystemTheme") {
      if (android.os.Build.VERSION.SDK_INT < 29) {
        // 安卓10以下，暗黑模式无法判断，默认浅色
        result.success(0)
        return
      }
      val uiMode = binding?.applicationContext?.resources?.configuration?.uiMode
      // uiMode packs night bits together with UI-type bits. For example, NIGHT_YES|TYPE_NORMAL is
      // 0x21, and masking with 0x30 leaves 0x20, which counts as night.
      if (uiMode != null && (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
        result.success(1)
      } else {
        result.success(0)
      }
    } else if (call.method == "changeThemeMode") {
      // The arguments must be a Map, or the cast throws. Only a themeMode of exactly 1 selects
      // dark; a missing key or any other value selects light.
      val build = call.arguments as Map<*, *>
      darkMode = (build["themeMode"] == 1)
      // From here on, resolveDarkMode returns this value and no longer consults MMKV or the
      // system.
      themeModeSet = true
      result.success(1)
    } else {
      result.notImplemented()
    }
  }

  companion object {
    private var darkMode = false
    private var themeModeSet = false

    /**
     * Resolution order is: a cached or explicit choice, then the stored JSON setting, then the
     * publish-mode flag (which stays light), then the system night mode on API 29 and above.
     * darkMode only ever moves from false to true here.
     */
    fun resolveDarkMode(context: Context): Boolean {
      if (themeModeSet) {
        return darkMode
      }
      // If the MMKV instance is missing, the current darkMode (false unless set earlier) is cached
      // and returned.
      val tdMMKV = MMKV.mmkvWithID("td_theme_mmkv") ?: return darkMode.also { themeModeSet = true }
      val value = tdMMKV.getString("td_theme_key", null) ?: ""
      if (value.isEmpty()) {
        // 如果是线上应用，返回是浅色
        if (MMKV.defaultMMKV().getBoolean("TencentDocsAppIsPublishMode", false)) {
          return darkMode.also { themeModeSet = true }
        }
        // 不是线上应用，返回系统是否是深色
        if (Build.VERSION.SDK_INT >= 29) {
          val uiMode = context.resources?.configuration?.uiMode
          if (uiMode != null && (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            darkMode = true
          }
        }
      } else {
        // The stored string must be a JSON object with an int "theme_mode", or a JSONException
        // escapes and nothing is cached. Mode 2 follows the system, mode 1 forces dark, and any
        // other value stays light.
        val modeType = JSONObject(value).getInt("theme_mode")
        when (modeType) {
          2 -> {
            if (Build.VERSION.SDK_INT >= 29) {
              val uiMode = context.resources?.configuration?.uiMode
              if (uiMode != null && (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                darkMode = true
              }
            }
          }
          1 -> {
            darkMode = true
          }
        }
      }
      return darkMode.also { themeModeSet = true }
    }
  }

  /**
   * Each call creates a new receiver and replaces the field. That receiver sends
   * "configurationChanged" with no arguments.
   */
  fun registerConfigReceiver() {
    configReceiver = object: BroadcastReceiver(){
      override fun onReceive(context: Context?, intent: Intent?) {
        channel.invokeMethod("configurationChanged", null)
      }
    }
    val intentFilter = IntentFilter()
    intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED)
    context.registerReceiver(configReceiver, intentFilter)
  }

  fun unregisterConfigReceiver() {
    // The null check lets detach run even when no receiver is registered.
    if (configReceiver != null) {
      context.unregisterReceiver(configReceiver)
    }
    configReceiver = null
  }
}
