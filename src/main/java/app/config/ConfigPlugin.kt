package app.config

import app.common.JsApiAuthorizer
import com.tencent.mars.xlog.Log
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.config.ConfigManager
import offline.JsonConverter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * @Title: ConfigPlugin
 * @Description: 获取config配置的插件
 */
class ConfigPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private val logTag = "ConfigPlugin-" + Integer.toHexString(hashCode())

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "config")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private val listeners = mutableListOf<ConfigListener>(OfflineConfigListeners, JsApiConfigListener)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(logTag, "onMethodCall: method=${call.method}, args=${call.arguments}")
        when (call.method) {
            "configDidChanged" -> {
                // An argument that isn't a map is logged and dropped; the call still answers
                // success.
                val config = try {
                    call.arguments as Map<String, Any>?
                } catch (e: Exception) {
                    Log.e(logTag, "onMethodCall: ", e)
                    null
                }
                config ?. let {
                    handleConfigChanged(it)
                }
            }
            else -> {

            }
        }

        // Every method, known or not, answers true, so the Dart side never sees notImplemented.
        result.success(true)
    }

    private fun handleConfigChanged(args: Map<String, Any>) {
        Log.d(logTag, "handleConfigChanged: args=$args")
        val config = try {
            // This cast is unchecked on generics, so it never fails here; a wrong inner type fails
            // later inside a listener.
            args as Map<String, Map<String, Any>>
        } catch (e: Exception) {
            Log.e(logTag, "handleConfigChanged: ", e)
            null
        } ?: return
        // Listeners run on the calling thread in insertion order; the list holds the offline SDK's
        // group listeners (OfflineConfigListeners) and the JS API whitelist (JsApiConfigListener).
        listeners.forEach {
            it.onConfigChanged(config)
        }
    }

    interface ConfigListener {
        fun onConfigChanged(config: Map<String, Map<String, Any>>)
    }

    /**
     * Hands each group of a Dart config to the offline SDK's config listeners of that group
     * (values as strings, maps and lists as JSON); nothing before the offline SDK is initialized.
     */
    object OfflineConfigListeners : ConfigListener {
        override fun onConfigChanged(config: Map<String, Map<String, Any>>) {
            if (!OfflineSDK.isInitialized) return
            val provider = OfflineSDK.getManager(ConfigManager::class.java).configProvider
            (config as Map<String, Any?>).forEach { (group, values) ->
                if (values !is Map<*, *>) return@forEach // a group that is not a map is skipped
                val strings = values.entries.associate { (k, v) -> k.toString() to (v as? String ?: JsonConverter.wrapJson(v).toString()) }
                provider.listeners[group]?.toList()?.forEach { it.onConfigUpdated(strings) }
            }
        }
    }

    /** Hands the JS API whitelist ([{match: [domains], api: [names]}], key "jsApi" of group "AuthorizeConfig") to JsApiAuthorizer. */
    object JsApiConfigListener : ConfigListener {
        override fun onConfigChanged(config: Map<String, Map<String, Any>>) {
            val whitelist = config["AuthorizeConfig"]?.get("jsApi") ?: return
            JsApiAuthorizer.loadConfig(whitelist as? String ?: JsonConverter.wrapJson(whitelist).toString())
        }
    }

    companion object {

    }
}
