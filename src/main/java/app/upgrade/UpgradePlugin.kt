/*
 * Bridges the Flutter method channel "flutter_talbelor_upgrade" to UpgradeManager for app-upgrade
 * checks. initUpgrade builds an UpgradeConfig from the call arguments and initialises the manager
 * on a new thread. checkUpgrade runs the strategy request on a new thread, and UpgradeCallback
 * turns the outcome into a reply on the main thread. startDownload is forwarded directly. Check
 * replies are maps whose resultCode is 0 for a strategy the caller may show, and negative for the
 * other outcomes.
 */
package app.upgrade

import app.patch.diff.DiffPkgHandler
import app.patch.diff.ZipDataBasePkgFile
import core.UpgradeDialogManager
import app.upgrade.handler.UpgradeManager
import com.tencent.mars.xlog.Log
import com.tencent.upgrade.bean.UpgradeConfig
import com.tencent.upgrade.bean.UpgradeStrategy
import callback.UpgradeCallbackApi
import callback.UpgradeLoggerApi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UpgradePlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Held between attach and detach. onMethodCall ignores calls while it is null, and
     * initUpgradeInBackground reads the application context from it with !!, so the plugin must
     * still be attached when that thread runs.
     */
    private var binding: FlutterPlugin.FlutterPluginBinding? = null
    private lateinit var channel: MethodChannel

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops further calls from reaching this instance after the engine
        // detaches.
        channel.setMethodCallHandler(null)
        this.binding = null
    }

    companion object {
        /**
         * Runs on the worker thread started by handleCheckUpgrade. Header keys and values go
         * through toString, so a null value is sent as the text "null", and a null map becomes an
         * empty one.
         */
        fun checkUpgradeAsync(
            forceRequestRemoteStrategy: Boolean,
            customHeaders: Map<*, *>?,
            requestStrategyCallback: UpgradeCallback
        ) {
            val upgradeManager = UpgradeManager.getInstance()

            if (null != customHeaders) {
                upgradeManager.checkUpgrade(
                    forceRequestRemoteStrategy, customHeaders.map {
                        Pair(it.key.toString(), it.value.toString())
                    }.toMap(), requestStrategyCallback
                )
            } else {
                upgradeManager.checkUpgrade(
                    forceRequestRemoteStrategy, hashMapOf(),
                    requestStrategyCallback
                )
            }
        }

        fun initUpgradeInBackground(plugin: UpgradePlugin, upgradeConfig: UpgradeConfig) {
            val upgradeManager = UpgradeManager.getInstance()

            // A second initialisation is skipped, which also covers two init threads started back
            // to back when the first finishes before the second checks.
            if (upgradeManager.isInit) {
                return
            }

            upgradeManager.initUpgrade(plugin.binding!!.applicationContext, upgradeConfig)
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = binding
        this.channel = MethodChannel(binding.binaryMessenger, "flutter_talbelor_upgrade")
        this.channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // A call that arrives after detach returns without replying at all.
        if (this.binding == null) {
            return
        }

        when (call.method) {
            "initUpgrade" -> {
                this.handleInitUpgrade(call, result)
            }

            "checkUpgrade" -> {
                this.handleCheckUpgrade(call, result)
            }

            "startDownload" -> {
                UpgradeManager.getInstance().startDownload()
                // Replies with null once the download has been started.
                result.success(null)
                return
            }

            else -> result.notImplemented()
        }
    }

    private fun handleCheckUpgrade(call: MethodCall, result: Result) {
        // -10003 is delivered through success rather than error, so the Dart side tells every
        // outcome apart by resultCode alone.
        if (!UpgradeManager.getInstance().isInit) {
            result.success(
                mapOf(
                    "resultCode" to -10003,
                    "resultInfo" to "UpgradeManager not init, please call initUpgrade first"
                )
            )
            return
        }

        // A plain cast, so the call arguments must be a map; a missing forceRequestRemoteStrategy
        // counts as false.
        val arguments = call.arguments as Map<*, *>
        val forceRequestRemoteStrategy = (arguments["forceRequestRemoteStrategy"] as Boolean?) ?: false
        val customHeader = arguments["customHeaders"] as Map<*, *>?

        val requestStrategyCallback = UpgradeCallback(result, this)

        // The Result is answered later by UpgradeCallback rather than on this thread, and the
        // network request stays off the platform thread.
        Thread {
            checkUpgradeAsync(forceRequestRemoteStrategy, customHeader, requestStrategyCallback)
        }.start()
    }

    private fun handleInitUpgrade(call: MethodCall, result: Result) {
        // Replies false when the manager is already initialised, when arguments are not a map, or
        // when appId is missing or empty. A reply of true only means initialisation was started.
        if (UpgradeManager.getInstance().isInit) {
            result.success(false)
            return
        }

        val arguments = call.arguments as? Map<*, *>
        if (arguments == null) {
            result.success(false)
            return
        }

        val appId = arguments["appId"] as? String
        if (appId.isNullOrEmpty()) {
            result.success(false)
            return
        }

        val userId = (arguments["userId"] as String?) ?: ""

        // The expiry works out to 6 × 3600 × 1000 = 21,600,000 ms. Diff-based upgrades get their
        // handler and base-package source here, and the library's logging is routed through
        // UpgradeLogger.
        val upgradeConfig = UpgradeConfig().apply {
            this.userId = userId
            this.appId = appId

            // 缓存过期时间, 6小时
            this.cacheExpireTime = 6L * 60L * 60L * 1000L
            // 是否为debug模式
            this.debugMode = false
            // 是否允许在移动网络下下载
            this.allowDownloadOverMobile = true

            diffPkgHandler = DiffPkgHandler()
            iBasePkgFileForDiffUpgrade = ZipDataBasePkgFile()
            customLogger = UpgradeLogger()
        }
        // 设置额外的http请求头
        val customHeaders = arguments["customHeaders"] as? Map<*, *>
        // Absent or non-map headers leave extraHeaders as UpgradeConfig created it.
        if (customHeaders != null) {
            // Keys and values are stringified; handleCheckUpgrade reads the same "customHeaders" key.
            upgradeConfig.extraHeaders.putAll(customHeaders.map {
                Pair(it.key.toString(), it.value.toString())
            })
        }

        // The reply below does not wait for this thread, so isInit can still be false when a
        // checkUpgrade arrives right after, and that call then gets -10003.
        Thread {
            initUpgradeInBackground(this, upgradeConfig)
        }.start()

        result.success(true)
        return
    }

    /**
     * Builds the success reply for a strategy that passed the dialog check, with resultCode 0 and
     * apkBasicInfo and clientInfo flattened into nested maps.
     */
    private fun convertStrategy(upgradeStrategy: UpgradeStrategy): Map<String, Any> {
        val apkBasicInfo = upgradeStrategy.apkBasicInfo
        val clientInfo = upgradeStrategy.clientInfo

        return mapOf(
            "resultCode" to 0,
            "grayType" to upgradeStrategy.grayType,
            "status" to upgradeStrategy.status,

            "updateStrategy" to upgradeStrategy.updateStrategy,
            // (用户提醒策略)
            "remindType" to upgradeStrategy.remindType,

            "popTimes" to upgradeStrategy.popTimes,
            "popInterval" to upgradeStrategy.popInterval,

            "tacticsId" to upgradeStrategy.tacticsId,

            "h5Url" to upgradeStrategy.h5Url,
            "title" to upgradeStrategy.title,
            "newFeature" to upgradeStrategy.newFeature,

            "publishTime" to upgradeStrategy.publishTime,
            "updateTime" to upgradeStrategy.updateTime,

            "apkBasicInfo" to mapOf(
                "packageName" to apkBasicInfo.packageName,
                "apkMd5" to apkBasicInfo.apkMd5,

                "versionCode" to apkBasicInfo.versionCode,
                "versionName" to apkBasicInfo.versionName,

                "buildNo" to apkBasicInfo.buildNo,

                "downloadUrl" to apkBasicInfo.downloadUrl,
                "apkSize" to apkBasicInfo.apkSize,

                "bundleId" to apkBasicInfo.bundleId,
            ),

            "clientInfo" to mapOf(
                "type" to clientInfo.type,

                "title" to clientInfo.title,
                "description" to clientInfo.description,
            )
        )
    }

    /**
     * Answers the one Result captured in handleCheckUpgrade. Each callback hops to the main thread
     * with MainScope().launch, because it can be invoked from the worker thread and Flutter
     * replies belong on the platform thread.
     */
    class UpgradeCallback(private val result: Result, private val plugin: UpgradePlugin) : UpgradeCallbackApi {
        override fun onReceivedNoStrategy() {
            // -10002 marks a check that completed without any strategy.
            MainScope().launch {
                result!!.success(
                    mapOf(
                        "resultCode" to -10002,
                        "resultInfo" to "onReceivedNoStrategy"
                    )
                )
            }
        }

        override fun onError(errCode: Int, msg: String?) {
            MainScope().launch {
                // The manager's errCode is passed through unchanged; a null msg becomes the text
                // "null".
                result!!.success(
                    mapOf(
                        "resultCode" to errCode,
                        "resultInfo" to msg.toString()
                    )
                )
            }
        }

        override fun onReceiveStrategy(strategy: UpgradeStrategy?) {
            MainScope().launch {
                Log.d("app_upgrade", "onReceiveStrategy strategy = $strategy")
                // -10000 marks a strategy callback that delivered null.
                if (strategy == null) {
                    result!!.success(
                        mapOf(
                            "resultCode" to -10000,
                            "resultInfo" to "strategy is null"
                        )
                    )
                    return@launch
                }

                // The strategy is sent only when UpgradeDialogManager allows a pop, and
                // onDialogPopped records that pop first. Otherwise -10001 is returned with no
                // strategy data, so Dart never receives a strategy it may not show.
                val popDialog = UpgradeDialogManager.getInstance().canPopDialog(strategy)
                if (popDialog) {
                    UpgradeDialogManager.getInstance().onDialogPopped()
                    result!!.success(this@UpgradeCallback.plugin.convertStrategy(strategy))
                } else {
                    Log.d(
                        "app_upgrade",
                        "tryPopUpgradeDialog new strategy enable but dialog pop deny, strategyInfo = $strategy"
                    )
                    result!!.success(
                        mapOf(
                            "resultCode" to -10001,
                            "resultInfo" to "tryPopUpgradeDialog new strategy enable but dialog pop deny"
                        )
                    )
                }

                return@launch
            }
        }
    }

    /**
     * Forwards the upgrade library's log calls to xlog and prefixes each tag, so the tag "net" is
     * logged as "app_upgrade_net".
     */
    class UpgradeLogger : UpgradeLoggerApi {
        override fun d(tag: String, message: String?) {
            Log.d("app_upgrade_${tag}", message)
        }

        override fun i(tag: String, message: String?) {
            Log.i("app_upgrade_${tag}", message)
        }

        override fun e(tag: String, message: String?) {
            Log.e("app_upgrade_${tag}", message)
        }
    }
}
