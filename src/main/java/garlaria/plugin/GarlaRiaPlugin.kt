/*
 * Bridges a Dart method channel to a RemoteDelivery config store. The host calls init to build the
 * delivery, and Flutter attaches the plugin, which routes each call through onMethodCall to
 * handleMethod. State lives in the companion and is shared by every plugin instance: the delivery,
 * an initialized flag and the channel. Native callbacks push "onConfigChanged" and
 * "onConfigInfoInited" to Dart through whichever channel is set at that moment.
 */
package garlaria.plugin

import android.annotation.SuppressLint
import android.content.Context
import callback.ConfigChangeCallback
import callback.ConfigInitCallback
import garlaria.plugin.FullDataCallback
import garlaria.plugin.SingleConfigCallback
import delivery.DeliveryInjector
import delivery.DeliverySetting
import delivery.RemoteDelivery
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.CustomUrlConfig

internal class GarlaRiaPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var delivery: RemoteDelivery? = null
        /**
         * Set to true by ConfigInitListener and never reset here; "hasDataInitialized" returns it
         * as is.
         */
        private var initialized = false
        /**
         * Assigned on attach and not cleared on detach, so native callbacks keep sending through
         * the last channel opened.
         */
        private var channel: MethodChannel? = null

        /**
         * 初始化 GarlaRia，并注册配置变更监听。
         */
        fun init(context: Context, setting: DeliverySetting, injector: DeliveryInjector) {
            // The listener ignores the key and both configs and sends Dart only a signal with null
            // arguments, so Dart must query again to learn what changed.
            val listener = object : ConfigChangeCallback {
                override fun onConfigChanged(key: String, oldConfig: CustomUrlConfig?, newConfig: CustomUrlConfig?) {
                    // Launching on MainScope runs invokeMethod on the main thread, whatever thread
                    // the delivery calls back on.
                    MainScope().launch {
                        channel?.invokeMethod("onConfigChanged", null)
                    }
                }
            }
            // Each call to init replaces the previous delivery, and the listener added next is
            // registered only on the new one.
            delivery = RemoteDelivery.create(context, setting, injector, ConfigInitListener())
            delivery!!.addConfigChangeListener(listener)
        }

        fun getDelivery(): RemoteDelivery? = delivery

        /**
         * 设置用户ID。
         */
        fun setUserId(userId: String) {
            // Before init this does nothing, since delivery is null. After init, a fresh
            // ConfigInitListener sets initialized and notifies Dart again once the delivery
            // reports that init is done.
            delivery?.setUserId(userId, ConfigInitListener())
        }
    }

    class ConfigInitListener : ConfigInitCallback {
        override fun onConfigInited() {
            initialized = true
            MainScope().launch {
                channel?.invokeMethod("onConfigInfoInited", null)
            }
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This name must match the channel name used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.tencent.com/garlaria_flutter")
        channel!!.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = call.method ?: ""
        // Arguments that are absent or not a map become an empty map, so each branch sees a
        // missing argument as null.
        val arguments = try {
            call.arguments<Map<String, Any?>>() ?: emptyMap<String, Any?>()
        } catch (e: Exception) {
            emptyMap<String, Any?>()
        }
        handleMethod(method, arguments, result)
    }

    private fun handleMethod(method: String, arguments: Map<String, Any?>, result: MethodChannel.Result) {
        when (method) {
            "requestSingleRemoteDataByKey" -> {
                // A missing or null key becomes "" and is rejected before the delivery is touched.
                val key = arguments["key"] as String? ?: ""
                if (key.isEmpty()) {
                    result.success(mapOf("result" to false, "errMsg" to "key is empty"))
                    return
                }
                // Copying the companion field into a local lets the null check smart-cast it for
                // the asynchronous call below.
                val delivery = delivery
                if (delivery == null) {
                    result.success(mapOf("result" to false, "errMsg" to "garlaRia not init"))
                    return
                }
                delivery.requestSingleRemoteDataByKey(key, object : SingleConfigCallback {
                    override fun onData(config: CustomUrlConfig?) {
                        if (config == null) {
                            // A null config still counts as success: result is true, errMsg is
                            // "data is null", and there is no config entry.
                            result.success(mapOf("result" to true, "errMsg" to "data is null"))
                        } else {
                            result.success(mapOf("result" to true, "config" to config.toMap()))
                        }
                    }

                    override fun onFail(reason: String) {
                        result.success(mapOf("result" to false, "errMsg" to reason))
                    }
                })
            }

            "requestFullRemoteData" -> {
                val delivery = delivery
                if (delivery == null) {
                    result.success(mapOf("result" to false, "errMsg" to "garlaRia not init"))
                    return
                }
                delivery.requestFullRemoteData(object : FullDataCallback {
                    override fun onFail(reason: String) {
                        result.success(mapOf("result" to false, "errMsg" to reason))
                    }

                    override fun onSuccess() {
                        result.success(mapOf("result" to true))
                    }
                })
            }

            "stringValueWithKey" -> {
                val delivery = delivery
                if (delivery == null) {
                    // Synchronous reads answer null rather than an error map when init has not
                    // run.
                    result.success(null)
                    return
                }
                // Unlike the request branches, this branch needs the key argument to be present
                // and a String; otherwise the cast throws.
                val key = arguments["key"]!! as String
                result.success(delivery.stringValue(key))
            }

            "allConfigInfoMap" -> {
                val delivery = delivery
                if (delivery == null) {
                    result.success(null)
                    return
                }
                val configs = delivery.allConfigs()
                // Entries are keyed by each config's own key. If two configs share a key, the
                // later one in iteration order wins.
                val map = LinkedHashMap<String, Any?>()
                for (config in configs.values) {
                    map[config.key] = config.toMap()
                }
                result.success(map)
            }

            "hasDataInitialized" -> {
                result.success(initialized)
            }

            "switchEnvironment" -> {
                // This branch, like clearAllCache, answers true even when delivery is null and
                // nothing ran.
                delivery?.switchEnvironment(arguments["environment"] as String?)
                result.success(true)
            }

            "clearAllCache" -> {
                delivery?.clearAllCache()
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; channel keeps its value.
        channel?.setMethodCallHandler(null)
    }

    private fun CustomUrlConfig.toMap(): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        map["key"] = key
        // A null value is sent as "", while switchValue is left out entirely when it is null.
        map["configValue"] = value ?: ""
        switchValue?.let { map["switchValue"] = it }
        map["hitSubTaskId"] = hitSubTaskId
        return map
    }
}
