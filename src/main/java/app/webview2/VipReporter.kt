/*
 * Decides whether an SDK event should also be posted to a remote weblog endpoint, and sends it
 * when it should. trackEvent always forwards an event to the replaceable reporter sink. When the
 * event failed, it also queues reportVipEvent on the worker handler. That report is sent only if
 * three checks pass in order: the event's configured rules allow it, the user is still marked vip,
 * and the network is up. The rules come from the "OfflineVipReport" config through
 * onConfigUpdated. A server reply can clear isVip, which stops every later report.
 */
package app.webview2

import android.os.Build
import app.config3.BaseConfigManager
import app.offline2.OfflineBridge
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.core.NetworkManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocType
import com.tencent.tdocsdk.web.DomainManager.Companion.isDocUrl
import device.util.DeviceBuildInfo
import okhttp3.Request
import offline.AppRuntime
import offline.BuilderFactory
import offline.DeviceMetrics
import offline.getClassTag
import offline.toMediaTypeOrNull
import offline.toRequestBody
import offline.truncate
import org.json.JSONObject
import tdoc.offline.OfflinePackageManager
import java.util.concurrent.ConcurrentHashMap

object VipReporter : BaseConfigManager.ConfigListener {
    /**
     * Written by reportVipEvent on the worker thread and read by later reports. It starts true, so
     * reports are sent until the server answers with a false "result", and nothing in this object
     * sets it back to true.
     */
    @Volatile
    var isVip: Boolean = true
    /**
     * Computed once when the object is first used. device_model joins the manufacturer (spaces
     * turned into underscores) and the model with "_", so a null manufacturer gives the text
     * "null" in front. memory is the total-memory figure divided by 1024 twice.
     */
    val commonParams = mutableMapOf(
        "os_ver" to Build.VERSION.RELEASE,
        "device_model" to "${DeviceBuildInfo.getManufacturer()?.replace(" ", "_")}_${DeviceInfoMonitor.getModel()}",
        "sdk_ver" to Build.VERSION.SDK_INT.toString(),
        "memory" to (DeviceMetrics.getTotalMemory() / 1024 / 1024).toString(),
        "cpu_core" to DeviceMetrics.getCpuCount().toString(),
        "cpu_freq_max" to DeviceMetrics.getMaxCpuFreq().toString()
    )
    /**
     * Built on the first report, so nothing is created if no event is ever reported.
     */
    private val client by lazy {
        NetOkHttpMonitor.inspectOkHttp(BuilderFactory.createBuilder())
    }
    /**
     * Receives every tracked event, whether or not it succeeded; it can be swapped out for another
     * EventSink.
     */
    var reporter: EventSink = OfflineBridge

    private val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

    /**
     * Maps an event name to its rule map. An event with no entry is never reported, and an empty
     * rule map means the event is always reported.
     */
    private var eventRules: ConcurrentHashMap<String, Map<String, List<String>>> = ConcurrentHashMap<String, Map<String, List<String>>>()

    /**
     * Makes a blocking HTTP call, so it is only reached through the worker handler posts below.
     */
    private fun reportVipEvent(eventName: String, params: Map<String, *>) {
        if (!shouldReport(eventName, params)) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "do not need to vip report for event $eventName".truncate())
            return
        }
        if (!isVip) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "${OfflineSDK.uid} is not vip, won't do report".truncate())
            return
        }
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "report $eventName for vip".truncate())
        val networkManager = OfflineSDK.getManager(NetworkManager::class.java)
        if (!networkManager.isNetworkAvailable()) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "won't report $eventName for vip due to offline".truncate())
            return
        }
        // The payload is nested twice: the event goes into "message" as text after an "android "
        // prefix, and that whole object is turned into a string and sent as "value" under the key
        // TD_APP_EVENT.
        val data = JSONObject().apply { put(eventName, params) }
        val monitorData = JSONObject().apply {
            put("pid", 15)
            put("uid", OfflineSDK.uid)
            put("message", "android $data")
        }
        val reqMessage = JSONObject().apply {
            put("key", "TD_APP_EVENT")
            put("value", monitorData.toString())
        }
        runCatching {
            val req = Request.Builder().post(reqMessage.toString().toRequestBody(jsonMediaType))
                .url(System.getProperty("docs.weblog.url", "https://report.example/node/weblog/report")).build()
            client.newCall(req).execute().use { response ->
                val body = response.body
                if (body == null) {
                    OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", "weblog report vip failed with code:${response.code}".truncate())
                } else {
                    body.use {
                        val result = JSONObject(it.string())
                        // A reply that is not JSON, or that lacks retcode, throws here and ends in
                        // the onFailure branch like a network error.
                        if (result.getInt("retcode") != 0) {
                            OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", "weblog report vip failed: $result".truncate())
                        } else {
                            OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "weblog report vip success: $result".truncate())
                            if (result.getBoolean("result")) {
                                OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "${OfflineSDK.uid} is vip".truncate())
                            } else {
                                // A successful reply whose "result" is false marks the user as not
                                // vip, and every later reportVipEvent returns early at the isVip
                                // check.
                                isVip = false
                                OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "${OfflineSDK.uid} is not vip".truncate())
                            }
                        }
                    }
                }
            }
        }.onFailure {
            // If the logger itself throws, the original error is still printed to stderr.
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", it, "weblog report vip failed".truncate())
            }.onFailure { _ ->
                it.printStackTrace()
            }
        }
    }

    /**
     * Nothing is tracked for URLs without a doc type. An empty bid counts as a miss: "noBidConfig"
     * if routing can still find a bid for the URL, otherwise "noBid". A bid with no stored package
     * config gives "noOfflinePackage". Every miss is tracked with success false, which also queues
     * the weblog report.
     */
    private fun reportOfflineUse(url: String, bid: String) {
        val dict = HashMap<String, Any>()
        val type = url.getDocType()
        if (type.isNullOrBlank()) return
        dict["docType"] = type
        dict["url"] = url
        val isSuccess = if (bid.isEmpty()) {
            if (OfflineRoutingManager.getBidByUrl(url).isNotEmpty()) {
                dict["missReason"] = "noBidConfig"
            } else {
                dict["missReason"] = "noBid"
            }
            false
        } else {
            dict["bid"] = bid
            val config = OfflinePackageManager.readConfig(bid)
            if (config != null) {
                val version = config.optString("version")
                dict["version"] = version
                true
            } else {
                dict["missReason"] = "noOfflinePackage"
                false
            }
        }
        trackEvent("tdoc_sdk_offline_use_offline", dict, isSuccess)
    }

    fun subscribeConfig() {
        val configProvider = OfflineSDK.getManager(ConfigManager::class.java).configProvider
        configProvider.addListener("OfflineVipReport", this)
        // Applies the current config right away, so rules are in place before the first update
        // callback arrives.
        onConfigUpdated(configProvider.getConfig("OfflineVipReport"))
    }

    // A key starting with "!" inverts the match for the parameter named after it
    private fun matchesRule(
        config: Map.Entry<String, List<String>>,
        params: Map<String, *>
    ): Boolean {
        // Holds true for a plain key and false for a "!" key. The method's result decides whether
        // the event is suppressed.
        val isReversed = !config.key.startsWith("!")

        // A missing parameter suppresses the event for a plain key but not for a "!" key.
        val v = params[config.key.substringAfter("!")] ?: return isReversed

        // Example: rule docType:["sheet"] with docType "sheet" gives true != true, which is false,
        // so the event is not suppressed. With docType "doc" it gives false != true, which is
        // true, so the event is suppressed.
        return config.value.any {
            v.toString().contains(it)
        } != isReversed
    }

    private fun shouldReport(eventName: String, params: Map<String, *>): Boolean {
        val config = eventRules[eventName] ?: return false

        if (config.isEmpty()) return true

        // The event is reported only when no rule suppresses it, so a plain-key rule works as a
        // required substring match.
        return !config.entries.any { matchesRule(it, params) }
    }

    override fun onConfigUpdated(configuration: Map<String, String>) {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "onConfigUpdated $configuration".truncate())
        // Each event named in "rules" has its whole rule map replaced. Events not named keep their
        // old rules, and a missing or empty "rules" changes nothing.
        configuration["rules"]?.let {
            if (it.isNotEmpty()) {
                val cfg = JSONObject(it)
                for (key in cfg.keys()) {
                    val rule = cfg.getJSONObject(key)
                    val rules = mutableMapOf<String, MutableList<String>>()
                    for (ruleKey in rule.keys()) {
                        val ruleValue = rule.getJSONArray(ruleKey)
                        val ruleValueList = mutableListOf<String>()
                        for (i in 0 until ruleValue.length()) {
                            ruleValueList.add(ruleValue.getString(i))
                        }
                        rules[ruleKey] = ruleValueList
                    }
                    eventRules[key] = rules
                }
            }
        }
    }

    fun trackEvent(
        eventName: String,
        params: Map<String, Any>,
        success: Boolean = true,
        cost: Long = 0,
    ) {
        // A failure is also queued for the weblog report, which is gated by the rules and the vip
        // check. The local record below happens whether or not it succeeded.
        if (!success) {
            trackEventAsync(eventName, params)
        }
        OfflineSDK.logger.d(
            "tdocOfflineSdk_${getClassTag(this)}", "trackEvent $eventName params: $params success: $success cost: ${cost}ms".truncate()
        )
        // The sink gets its own mutable copy of params.
        reporter.recordEvent(eventName, params.toMutableMap(), success, cost)
    }

    fun trackEventAsync(
        eventName: String,
        params: Map<String, *>,
    ) {
        AppRuntime.workerHandler.post {
            reportVipEvent(eventName, params)
        }
    }

    /**
     * Only doc URLs are considered, and the config read is done on the worker thread, not on the
     * caller's thread.
     */
    fun scheduleOfflineUseReport(url: String, bid: String) {
        if (url.isDocUrl()) {
            AppRuntime.workerHandler.post {
                reportOfflineUse(url, bid)
            }
        }
    }
}
