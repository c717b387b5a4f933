/*
 * registerWith adds each listed plugin to the engine in the order listed, and every registration
 * goes through add, so one failing plugin is logged and the rest still register. @Keep stops
 * shrinking from removing or renaming the class, which a lookup by name needs.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Generated file. Adds the app's Flutter plugins to the engine; FlutterEngineManager.initialize
 * calls registerWith through reflection.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Every call creates new plugin instances, so a second engine gets its own set of plugins. The
   * string passed with each plugin serves only as a label in the error log.
   */
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    add(flutterEngine, new app.config.ConfigPlugin(), "config");
    add(flutterEngine, new app.imagesaver.SaveImagePlugin(), "save_image");
    add(flutterEngine, new app.memory.ApmPlugin(), "apm");
    add(flutterEngine, new app.model.ThumbPlayerPlugin(), "thumb_player");
    add(flutterEngine, new app.offline.ipc.OfflinePlugin(), "offline");
    add(flutterEngine, new app.push.PushPlugin(), "push");
    add(flutterEngine, new app.storage.mmkv.MmkvPlugin(), "mmkv");
    add(flutterEngine, new app.upgrade.UpgradePlugin(), "flutter_talbelor_upgrade");
    add(flutterEngine, new app.webview.WebViewPlugin(), "webview");
    add(flutterEngine, new candela.CandelaFlutterPlugin(), "candela");
    add(flutterEngine, new connectivity.ConnectivityPlugin(), "connectivity");
    add(flutterEngine, new com.tencent.td_theme_plugin.TdThemePlugin(), "td_theme_plugin");
    add(flutterEngine, new detector.DetectorPlugin(), "detector");
    add(flutterEngine, new galleren.VoiceNotesFlutterPlugin(), "sogou_voice_notes");
    add(flutterEngine, new garlaria.plugin.GarlaRiaPlugin(), "garlaria_flutter");
    add(flutterEngine, new lifecycle.ActivityLifecyclePlugin(), "activity_lifecycle");
    add(flutterEngine, new location.plugin.LbsPlugin(), "lbs");
    add(flutterEngine, new plugin.upgrade.UpgradePlugin(), "r_upgrade");
    add(flutterEngine, new prirenex.DocsSdkPlugin(), "td_sdk");
    add(flutterEngine, new renbetec.DocxPreviewPlugin(), "docx_preview");
    add(flutterEngine, new scheme.SchemePlugin(), "scheme");
    add(flutterEngine, new sheet.embed.SheetSdkPlugin(), "sheet_sdk");
  }

  private static void add(FlutterEngine flutterEngine, FlutterPlugin plugin, String name) {
    // An Exception from adding a plugin is caught and logged with the plugin's label and class
    // name, and registration moves on to the next line instead of stopping.
    try {
      flutterEngine.getPlugins().add(plugin);
    } catch (Exception e) {
      android.util.Log.e(TAG, "Error registering plugin " + name + ", " + plugin.getClass().getName(), e);
    }
  }
}
