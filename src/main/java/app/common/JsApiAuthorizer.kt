/*
 * Decides whether a web page may call a named JS API. loadConfig parses a JSON array of rules into
 * a map from host patterns to sets of allowed API patterns. checkAuthority checks the page URL's
 * scheme and a few fixed exceptions, then consults that map through matchAuthority, which returns
 * a bit-flag result. The map is shared state, so every check depends on the last successful
 * loadConfig call.
 */
package app.common

import android.net.Uri
import android.text.TextUtils
import org.json.JSONArray
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 管理JS API的白名单配置，并进行权限验证
 */
object JsApiAuthorizer {

    /**
     * Keys are host patterns from the config's match arrays; values are API patterns from the same
     * items' api arrays.
     */
    private val jsApiWhiteList = ConcurrentHashMap<String, MutableSet<String>>(50)
    private const val TAG = "AuthorizeConfig"

    private fun parseConfig(config: String): JSONArray? {
        if (TextUtils.isEmpty(config)) {
            LogHelper.logError(TAG, 1, "get Js Api Config From Pref is empty!")
            return null
        }
        var js: JSONArray? = null
        try {
            js = JSONArray(config)
        } catch (e: Exception) {
            if (LogHelper.isEnabled()) {
                LogHelper.logError(TAG, 2, "Js Api Config JSONArray error! $e")
            }
        }

        if (js == null || js.length() <= 0) {
            LogHelper.logError(TAG, 1, "Js Api Config JSONArray From Pref is empty")
            return null
        }

        // The old whitelist is cleared only after the new config parses to a non-empty array, so
        // an empty or malformed config leaves the previous rules in place.
        jsApiWhiteList.clear()
        return js
    }

    fun loadConfig(config: String) {
        val js = parseConfig(config) ?: return

        // Every api in an item goes to every host in that item, and a host already present has its
        // set merged. Example: match [a.example, b.example] with api [ui.open] gives both hosts a
        // set holding ui.open. A non-object item yields empty arrays and adds nothing.
        for (j in 0 until js.length()) {
            val item = js.optJSONObject(j)
            val apis = item?.optJSONArray("api") ?: JSONArray()
            val domains = item?.optJSONArray("match") ?: JSONArray()
            for (k in 0 until domains.length()) {
                val domain = domains.optString(k) ?: ""
                val apiSet = jsApiWhiteList[domain] ?: HashSet(20)
                for (l in 0 until apis.length()) {
                    apiSet.add(apis.optString(l) ?: "")
                }
                jsApiWhiteList[domain] = apiSet
            }
        }
    }

    fun isWhitelistedCmd(url: String, cmdName: String, uri: Uri): Boolean {
        // These commands bypass the whitelist: captcha commands always, the SMS page only from
        // ALLOWED_HOST, two fixed commands from any page, and the client info command only under
        // ACCOUNT_CONTROL_URL.
        if (cmdName.startsWith("CAPTCHA.")) return true
        if (cmdName.startsWith("login.openSmsPage") && ALLOWED_HOST == uri.host) return true
        if (IDENTIFICATION_LOGIN_VERIFY == cmdName) return true
        if (FACE_UNBLOCK_CMD == cmdName) return true
        return CLIENT_INFO_CMD == cmdName && url.startsWith(ACCOUNT_CONTROL_URL)
    }

    /**
     * 检查该 url 是否可以执行该 api
     */
    fun checkAuthority(url: String?, cmdName: String): Boolean {
        if (url == null || TextUtils.isEmpty(url)) return false
        if (TextUtils.isEmpty(cmdName)) return false

        val uri = Uri.parse(url)
        val protocol = uri.scheme

        // Only http and https pages pass; file URLs are rejected first with their own log message.
        if ("file" == protocol) {
            LogHelper.logError(TAG, 1, "action deprecated with file protocol")
            return false
        }
        if ("http" != protocol && "https" != protocol) {
            LogHelper.logError(TAG, 1, "action deprecated with no http/https protocol")
            return false
        }
        // data.checkPermission is decided by URL prefix alone and never reaches the whitelist.
        if ("data.checkPermission" == cmdName) {
            return url.startsWith("https://web.example/m/whitelist/testing/")
        }

        if (isWhitelistedCmd(url, cmdName, uri)) return true

        val domain = uri.host

        val ret = matchAuthority(domain, cmdName)
        LogHelper.logError(
            TAG,
            1,
            "jsApi_Authority result ret = $ret  cmdName = $cmdName  url = $url"
        )

        if (hasTrueFlag(ret)) {
            return true
        }

        // An empty whitelist and a miss both deny; the empty flag only adds a log line.
        if (hasEmptyFlag(ret)) {
            LogHelper.logError(TAG, 1, "Js Api Config is empty, deny cmdName = $cmdName")
            return false
        }

        return false
    }

    /**
     * 检查 domain 和 api 是否有权限
     * @return 低位为 1 表示命中规则，高位为 1 表示白名单为空
     */
    private fun matchAuthority(domain: String?, requestApi: String): Int {
        if (jsApiWhiteList.size == 0) {
            LogHelper.logError(TAG, 1, "can not find any JS API, so return!")
            return buildResult(false, true)
        }

        val keys = jsApiWhiteList.keys
        if (keys.size == 0) return buildResult(false, true)
        var domainNew = domain
        // The host is lowercased before matching, while a null or empty host is passed on
        // unchanged.
        if (!TextUtils.isEmpty(domain)) {
            domainNew = domain!!.lowercase(Locale.getDefault())
        }

        for (str in keys) {
            // The same pattern matcher compares the host against each key and each API pattern
            // against the command name; the first hit returns.
            if (!DeviceInfoHelper.matchesDomainPattern(str, domainNew)) continue

            val list = jsApiWhiteList[str]
            if (list == null || list.size == 0) continue

            val it = list.iterator()
            while (it.hasNext()) {
                if (DeviceInfoHelper.matchesDomainPattern(it.next(), requestApi)) {
                    return buildResult(true, false)
                }
            }
        }

        return buildResult(false, false)
    }

    private fun buildResult(isTrue: Boolean, isEmpty: Boolean): Int {
        // Example: buildResult(true, false) gives 1, buildResult(false, true) gives 2, and a miss
        // on a non-empty whitelist gives 0.
        var ret = 0
        if (isTrue) ret = ret or FLAG_TRUE
        if (isEmpty) ret = ret or FLAG_EMPTY
        return ret
    }

    private fun hasTrueFlag(ret: Int): Boolean {
        return (ret and FLAG_TRUE) != 0
    }

    private fun hasEmptyFlag(ret: Int): Boolean {
        return (ret and FLAG_EMPTY) != 0
    }

    private const val ALLOWED_HOST = "verify.example"
    private const val IDENTIFICATION_LOGIN_VERIFY = "identification.loginVerify"
    private const val FACE_UNBLOCK_CMD = "faceUnblockCamera.startPTVActivity"
    private const val ACCOUNT_CONTROL_URL =
        "https://account.example/v2/account_control/index.html"
    private const val CLIENT_INFO_CMD = "qbizApi.getClientInfo"

    private const val FLAG_TRUE = 1
    private const val FLAG_EMPTY = 2
}
