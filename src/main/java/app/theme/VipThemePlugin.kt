/*
 * Switches which of two app components is enabled when Dart reports the member icon and splash
 * status, and tells Java code which icon and splash background resources to use. A
 * setVipIconAndSplashStatus call on the VipThemeChannel channel is read in onMethodCall, which
 * passes the component to disable and the one to enable to switchIcon. The companion's two
 * functions read the same stored flag from the default MMKV store, so the icon and the splash
 * background follow one setting.
 */
package app.theme

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.tencent.docs.DocsApplication
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * @Title: VipThemePlugin
 * @Description: 处理主题相关消息通道
 */
class VipThemePlugin(applicationContext: Context): FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private val tag = "VipThemePlugin-" + Integer.toHexString(hashCode())
    /**
     * switchIcon is always given this context, which supplies the package manager and the package
     * name used to build component names.
     */
    private val context = applicationContext

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(binding.binaryMessenger, "VipThemeChannel")
        channel.setMethodCallHandler(this)
    }

    /**
     * Clearing the handler stops calls from Dart reaching this plugin once the engine detaches.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.e(tag, "onMethodCall ${call.method}, arguments ${call.arguments}")
        when(call.method) {
            "setVipIconAndSplashStatus" -> {
                // A missing or non-Boolean isVipIconAndSplash throws here.
                val arguments = call.arguments as Map<*, *>
                val isVipIconAndSplash = arguments["isVipIconAndSplash"] as Boolean
                // True enables SvipThemeActivity and disables DocsFlutterActivity; false does the
                // reverse.
                if (isVipIconAndSplash) {
                    //切换到会员图标
                    switchIcon(context, "DocsFlutterActivity", "SvipThemeActivity")
                } else {
                    //切换回默认图标
                    switchIcon(context, "SvipThemeActivity",  "DocsFlutterActivity")
                }
                // Replies once switchIcon has returned.
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * The names are short class names: with package "p", enableActivity "SvipThemeActivity"
     * becomes component "p.SvipThemeActivity". Nothing runs when DocsApplication.getInstance()
     * returns null.
     */
    private fun switchIcon(context: Context, disableActivity: String, enableActivity: String) {
        DocsApplication.getInstance()?.let {
            val instance = CustomUrlConfig()
            instance.execute(it) {
                val packageManager = context.packageManager

                // Enabling the new component before disabling the old one means the two are never
                // both disabled between these calls.
                packageManager.setComponentEnabledSetting(
                    ComponentName(context, context.applicationInfo.packageName + "." + enableActivity),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )

                packageManager.setComponentEnabledSetting(
                    ComponentName(context, context.applicationInfo.packageName + "." + disableActivity),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
                Log.e(tag, "changeIcon old: $disableActivity, new: $enableActivity")
            }
        }
    }

    companion object {
        @JvmStatic
        fun getVipIconRes(): Int {
            // 会员图标开启时返回会员图标资源, 否则返回默认图标资源
            return if (MMKV.defaultMMKV().getBoolean("TencentDocsVipIconAndSplashGlobal", false)) {
                2131231119
            } else {
                2131231118
            }
        }

        /** The launch splash's background: the member one while the member icon and splash are on. */
        @JvmStatic
        fun splashBackgroundRes(): Int {
            // Reads the same key with the same false default as getVipIconRes.
            return if (MMKV.defaultMMKV().getBoolean("TencentDocsVipIconAndSplashGlobal", false)) {
                com.tencent.docs.R.drawable.splash_background_vip
            } else {
                com.tencent.docs.R.drawable.splash_background
            }
        }
    }
}
