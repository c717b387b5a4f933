/*
 * Derives strings and JSON values for the offline web layer: a version taken from a version name,
 * a user-agent string carrying app version, network kind and screen width, a JavaScript call
 * expression, the `_bid` query parameter of a URL, and a JSONObject built from a string map. The
 * object keeps no state of its own; its functions read only their arguments and process-wide
 * sources such as OfflineSDK's application context and the two cookie managers. Only syncCookies
 * involves threads: it posts cookie logging to AppRuntime's worker handler and evaluates
 * document.cookie on the main thread.
 */
package offline

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.telephony.TelephonyManager
import app.offline2.VersionPatternHolder
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import org.json.JSONArray
import org.json.JSONObject

object BidResolver {

    /**
     * Returns capture group 1 of the first match of VersionPatternHolder's pattern, or "" when the
     * name is null, nothing matches, or group 1 took no part in the match.
     */
    fun extractVersion(versionName: String?): String {
        if (versionName == null) return ""
        val m = VersionPatternHolder.versionPattern.find(versionName)
        val groupValues = m?.groups ?: return ""
        return groupValues[1]?.value ?: ""
    }

    fun buildUserAgent(mark: String? = null): String {
        val connectivityManager = OfflineSDK.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val netType = when (connectivityManager.activeNetworkInfo?.let { NetworkMonitor.getType(it) }) {
            ConnectivityManager.TYPE_MOBILE -> {
                // Only reached on a mobile connection, where the telephony network type picks the
                // 2G, 3G or 4G label; unlisted types give "".
                when (NetworkMonitor.getNetworkType(OfflineSDK.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)) {
                    TelephonyManager.NETWORK_TYPE_GPRS -> " NetType/2G"
                    TelephonyManager.NETWORK_TYPE_CDMA -> " NetType/2G"
                    TelephonyManager.NETWORK_TYPE_EDGE -> " NetType/2G"
                    TelephonyManager.NETWORK_TYPE_IDEN -> " NetType/2G"
                    TelephonyManager.NETWORK_TYPE_1xRTT -> " NetType/2G"
                    TelephonyManager.NETWORK_TYPE_UNKNOWN -> " NetType/2G"
                    TelephonyManager.NETWORK_TYPE_GSM -> " NetType/2G"
                    TelephonyManager.NETWORK_TYPE_HSDPA -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_HSUPA -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_HSPA -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_EHRPD -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_HSPAP -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_UMTS -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> " NetType/3G"
                    TelephonyManager.NETWORK_TYPE_LTE -> " NetType/4G"
                    18 -> " NetType/4G"
                    19 -> " NetType/4G"
                    else -> ""
                }
            }
            ConnectivityManager.TYPE_WIFI -> " NetType/WIFI"
            -1 -> " NetType/UNKNOWN"
            else -> ""
        }
        val windowWidthPixels = OfflineSDK.applicationContext.resources.displayMetrics.widthPixels

        // A non-empty mark is prefixed with one space so it separates cleanly from the preceding
        // token; null or "" adds nothing.
        val uaappend = if (mark.isNullOrEmpty()) {
            ""
        } else {
            " $mark"
        }

        // netType already starts with a space, so on Wi-Fi with 1080-pixel width the tail reads
        // ".tencentdocs  NetType/WIFI Pixel/1080"; with no network label it reads ".tencentdocs
        // Pixel/1080".
        return "V1_AND_SQ_7.1.0_0_TENCENT_DOCS_D$uaappend TencentDocs/" + OfflineSDK.appVersionName + ".tencentdocs $netType Pixel/${windowWidthPixels}"
    }

    /**
     * Joins the array elements with commas inside parentheses; for "f" and ["a",1] the result is
     * f("a",1), and a null param gives f().
     */
    fun buildJsCall(functionName: String, param: JSONArray?): String {
        val paramArray = StringBuilder()
        param?.let {
            for (i in 0 until param.length()) {
                if (paramArray.isNotEmpty()) {
                    paramArray.append(",")
                }
                var element = param.get(i)
                // Strings are wrapped and escaped by JSONObject.quote so they become JS string
                // literals; other elements are appended through their toString.
                if (element is String) {
                    element = JSONObject.quote(element)
                }
                paramArray.append(element)
            }
        }
        return "$functionName($paramArray)"
    }

    fun syncCookies(webView: WebView?, url: String) {
        // Cookie reads and logging run on the worker thread, and runCatching discards any
        // exception so a logging failure never reaches the caller.
        AppRuntime.workerHandler.post {
            runCatching {
                val cookie =  CookieManager.getInstance().getCookie(url)
                val cookie0 =  android.webkit.CookieManager.getInstance().getCookie(url)
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "tbsCookies for $url: ${cookie}".truncate())
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "systemCookies for $url: ${cookie0}".truncate())
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "tbsAcceptCookie for $url: ${CookieManager.getInstance().acceptCookie()}".truncate())
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "systemAcceptCookie for $url: ${android.webkit.CookieManager.getInstance().acceptCookie()}".truncate())
            }
        }
        // The page's own document.cookie is read through JsEvalTask on the main thread, and the
        // result is logged by CookieLogCallback.
        if (webView != null) {
            AppRuntime.runOnMainThread {
                JsEvalTask(webView, -1, "document.cookie", CookieLogCallback(url)).invoke()
            }
        }
    }

    private class CookieLogCallback(private val url: String) : Function1<String, Unit> {
        override fun invoke(webContextCookies: String) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(BidResolver)}", "webContextCookies for $url: $webContextCookies".truncate())
        }
    }

    fun extractBid(url: String?): String? {
        runCatching {
            // A null URL yields "", while a non-hierarchical URI or an exception yields null, so
            // callers see two different empty results.
            if (url == null) return ""

            val parsed = Uri.parse(url)
            if (parsed.isHierarchical) {
                // For a URL such as a?_bid=7 this returns "7"; it returns null when the parameter
                // is absent.
                return parsed.getQueryParameter("_bid")
            } else {
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "$url is not hierarchical".truncate())
                return null
            }
        }.onFailure { error ->
            runCatching {
                // If logging the failure itself throws, the original error's stack trace is
                // printed instead.
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", error, "cannot get bid from url:$url".truncate())
            }.onFailure {
                error.printStackTrace()
            }
            return null
        }
        return null
    }

    /**
     * For {"a":"[1,2]","b":"x"}, "a" becomes a JSONArray and "b" becomes whatever
     * ValueConverter.toJsonValue returns for "x".
     */
    fun toJson(contents: Map<String, String>): JSONObject {
        val data: Map<String, Any?> = buildMap(contents.size) {
            for (entry in contents) {
                // Values that look like JSON arrays or objects are parsed, others are converted
                this[entry.key] = when {
                    // Only the check uses the trimmed text; a value that starts with a bracket but
                    // is not valid JSON makes the org.json constructor throw JSONException, which
                    // this function does not catch.
                    entry.value.trim().startsWith("[") -> {
                        JSONArray(entry.value)
                    }

                    entry.value.trim().startsWith("{") -> JSONObject(entry.value)
                    else -> ValueConverter.toJsonValue(entry.value)
                }
            }
        }
        return JSONObject(data)
    }
}
