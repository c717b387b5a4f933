/*
 * Fetches one group's remote config over HTTP and hands the parsed result to a callback.
 * requestConfig builds a JSON body from the client info, app id, group and optional version. It
 * then posts a blocking OkHttp call to a lazily started background thread, so requests run one at
 * a time and callbacks run on that thread. parseResponse maps HTTP and server return codes to
 * results and reports each outcome with its elapsed time. parseConfig turns the first returned
 * item into a string or map result.
 */
package app.config3

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import app.webview2.VipReporter
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.tdocsdk.OfflineSDK
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import offline.getClassTag
import offline.toMediaTypeOrNull
import offline.toRequestBody
import offline.truncate
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class RemoteConfigClient(
    private val baseUrl:String,
    private val appId:String,
    builder: OkHttpClient.Builder? = null
) {
    /**
     * A supplied builder is used as it is, so only the default builder gets the 60 second read
     * timeout. Either way, the client is wrapped by the network monitor.
     */
    private val client = NetOkHttpMonitor.inspectOkHttp(
        builder
            ?: OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
    )

    private val handler by lazy(ConfigHandlerProvider)

    /**
     * Starts the thread before reading its looper. As the lazy initializer it runs once, on the
     * first requestConfig.
     */
    private object ConfigHandlerProvider: () -> Handler {
        override fun invoke(): Handler {
            return HandlerThread("config_service").run thr@ {
                this@thr.start();
                Handler(this@thr.looper)
            };
        }
    }

    companion object {
        val jsonMediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
    }

    /**
     * Every error result has hasUpdate false. The config and version fields are filled only on a
     * parsed success, and retCode and retMsg only when the server returns a nonzero code.
     */
    open class ConfigResult<T> (
        val hasUpdate: Boolean = true,
        val config: T? = null,
        val version: String? = null,
        val versionName: String? = null,
        val versionId: String? = null,
        val retCode: Int? = null,
        val retMsg: String? = null,
    )

    class StringConfigResult(
        hasUpdate: Boolean = true,
        config: String? = null,
        version: String? = null,
        versionName: String? = null,
        versionId: String? = null,
        retCode: Int? = null,
        retMsg: String? = null,
    ): ConfigResult<String>(hasUpdate, config, version, versionName, versionId, retCode, retMsg)

    class MapConfigResult(
        hasUpdate: Boolean = true,
        config: Map<String, String>? = null,
        version: String? = null,
        versionName: String? = null,
        versionId: String? = null,
        retCode: Int? = null,
        retMsg: String? = null,
    ): ConfigResult<Map<String, String>>(hasUpdate, config, version, versionName, versionId, retCode, retMsg)

    fun requestConfig(clientInfo: Map<String, String>, version: String?, group:String,callback: (result:ConfigResult<*>) -> Unit) {
        val data = JSONObject()
        val pullItem = JSONObject()

        val clientInfos = JSONArray()
        /**
         * Each entry becomes one object in client_infos. An empty map leaves the array out of the
         * body.
         */
        for (entry in clientInfo.entries) {
            val clientInfo = JSONObject()
            clientInfo.put("client_identified_name", entry.key)
            clientInfo.put("client_identified_value", entry.value)
            clientInfos.put(clientInfo)
        }
        if (clientInfos.length() > 0) {
            data.put("client_infos", clientInfos)
        }
        pullItem.put("app_id", appId)
        pullItem.put("group", group)
        /**
         * A null or empty version is omitted.
         */
        version?.takeIf { it.isNotEmpty() }?.let { pullItem.put("version", it) }
        data.put("pullItem", pullItem)

        val content = data.toString()
        val request = Request.Builder()
            .url(baseUrl)
            .post(content.toRequestBody(jsonMediaType))
            .build()

        /**
         * Timing starts before the call is queued, so reported costs include any wait behind
         * earlier requests on the handler thread.
         */
        val startTime = SystemClock.uptimeMillis()
        handler.post {
            // An exception from the request, from parsing (a non-JSON body or a missing field) or
            // from the callback itself lands in onFailure. That path reports an ioException event
            // and logs it. On a request or parse failure the callback is not called at all.
            runCatching {
                client.newCall(request).execute().use {
                    callback(parseResponse(it, startTime))
                }
            }.onFailure { error ->
                VipReporter.trackEvent(eventName = "tdoc_sdk_config_get_offline", params = mapOf<String, String>(
                    "failedReason" to "ioException",
                    "retMsg" to (error.message ?: "")
                ), success = false, cost = SystemClock.uptimeMillis() - startTime)

                runCatching {
                    OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + getClassTag(this), error, "get config from server failed".truncate())
                }.onFailure {
                    error.printStackTrace()
                }
            }
        }
    }

    private  fun parseResponse(response: Response, startTime: Long): ConfigResult<*> {
        val report = mutableMapOf<String, Any>()
        // Any status other than 200 is reported and returns an error result without reading the
        // body.
        if (response.code != 200) {
            report["failedReason"] = "httpError"
            report["statusCode"] = response.code.toString()
            report["retMsg"] = "httpError," + response.code
            VipReporter.trackEvent(
                "tdoc_sdk_config_get_offline",
                report,
                true,
                SystemClock.uptimeMillis() - startTime
            )
            return errorResult()
        }
        // A null body falls through to the final error result. use closes the body once parsing
        // ends.
        response.body?.use {
            val responseJsonObject = JSONObject(it.string())
            val code = responseJsonObject.getInt("ret_code")
            if (code == 0) {
                report["retCode"] = code.toString()

                VipReporter.trackEvent("tdoc_sdk_config_get_offline", report, true, SystemClock.uptimeMillis() - startTime)
                // Only the first element of config.items is parsed. A missing or empty items array
                // throws, which ends up in requestConfig's onFailure.
                return@parseResponse responseJsonObject.getJSONObject("config").getJSONArray("items")
                    .getJSONObject(0).let { parseConfig(it) }
            } else {
                report["retCode"] = code.toString()
                val retMsg = responseJsonObject.optString("ret_msg")
                report["retMsg"] = retMsg
                // Code 702 is logged at debug level and reported with success true. Other nonzero
                // codes are logged as errors and reported as failures. Both paths return an error
                // result carrying the code and ret_msg.
                if (code != 702) {
                    val msg =
                        "config not updated with error code:" + code + " msg:" + responseJsonObject.optString(
                            "ret_msg"
                        )
                    OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), msg.truncate())
                    report["failedReason"] = "serverError"
                    report["failedReason"] =
                        "serverError" + ", " + code + ", " + responseJsonObject.optString(
                            "ret_msg"
                        )
                    VipReporter.trackEvent("tdoc_sdk_config_get_offline", report, false, SystemClock.uptimeMillis() - startTime)
                } else {
                    val msg =
                        "config not updated version not changed code:" + code + " msg:" + responseJsonObject.optString(
                            "ret_msg"
                        )
                    OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), msg.truncate())
                    VipReporter.trackEvent("tdoc_sdk_config_get_offline", report, true, SystemClock.uptimeMillis() - startTime)
                }
                return@parseResponse errorResult(code, responseJsonObject.optString("ret_msg"))
            }
        }
        return errorResult()
    }

    /**
     * An item with rows gives a StringConfigResult holding only its first row. An item with
     * key_values gives a MapConfigResult. An item with neither gives an error result. version,
     * version_name and version_id must be present, or getString throws.
     */
    private fun parseConfig(config: JSONObject): ConfigResult<*> {
        // string config
        return if (config.has("rows")) {
            val rows = config.getJSONArray("rows")
            val ret = rows.getString(0)
            StringConfigResult(
                config = ret,
                version = config.getString("version"),
                versionName = config.getString("version_name"),
                versionId = config.getString("version_id")
            )
        } else if (config.has("key_values")) {
            val keyValues = config.getJSONArray("key_values")
            val keyValMap = mutableMapOf<String,String>()
            for (i in 0 until keyValues.length()) {
                val keyVal =  keyValues.getJSONObject(i)
                val key = keyVal.getString("key")
                val value = keyVal.getString("value")
                // A repeated key keeps its last value, e.g. entries a=1 then a=2 give a=2.
                keyValMap[key] = value
            }
            val result = keyValMap.toMap()
            MapConfigResult(
                config = result,
                version = config.getString("version"),
                versionName = config.getString("version_name"),
                versionId = config.getString("version_id")
            )
        } else {
            errorResult()
        }
    }

    /**
     * Returns a plain ConfigResult, not a string or map subclass, with no config or version
     * fields.
     */
    private fun errorResult(retCode: Int? = null, retMsg: String? = null) = ConfigResult<Any>(
        hasUpdate = false,
        retCode = retCode,
        retMsg = retMsg
    )
}
