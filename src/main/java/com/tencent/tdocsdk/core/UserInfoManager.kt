/*
 * Keeps the default user agent and a list of default cookie maps, and writes those cookies into
 * the WebView cookie store for the main domain. Assigning defaultUA runs enableOfflineInUserAgent,
 * which appends marker tokens only when they are missing. syncCookie merges incoming cookie maps
 * with the stored defaults and then calls syncCookies. syncCookies posts work to the worker
 * handler, which serialises each map through setCookie, flushes, and optionally removes
 * duplicates. Each map mixes name/value pairs with attribute keys, which are told apart by the
 * three companion lists.
 */
package com.tencent.tdocsdk.core

import android.content.Context

import androidx.annotation.Keep

import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.web.DomainManager

import java.util.Locale

import offline.AppRuntime
import offline.getClassTag
import offline.truncate

import tdoc.webview.CookieHelper

@Keep
class UserInfoManager(
    applicationContext: Context,
): Manager(applicationContext) {

    companion object {
        /**
         * Attributes written as bare flags without a value.
         */
        val constantCookieAttributes = listOf("secure", "httponly")
        /**
         * Valued attributes that syncCookie ignores when matching cookies.
         */
        val cookieAttributes = listOf("expires", "max-age")
        /**
         * Attributes that, together with the cookie's names, identify a cookie when merging.
         */
        val cookieKeyAttributes = listOf("domain", "path")
        /**
         * Read by enableOfflineInUserAgent; setting it to false stops the _tdocFlag/2 token from
         * being added.
         */
        var enableOfflineStorage = true
    }

    var defaultUA: String = ""
        set(value) {
            // For example, "Mozilla" with storage enabled, version code 100 and not a pad becomes
            // "Mozilla _tdocFlag/2 AppVersionCode/100".
            field = enableOfflineInUserAgent(value)
        }

    var defaultCookies: List<Map<String, String>> = emptyList()

    /**
     * set Cookie
     *
     * @param cookieMap <k, v> map
     */
    private fun setCookie(cookieMap: Map<String, String>) {
        // 先拼接普通属性, 再拼接特殊属性
        val valueWithAttr: StringBuilder = StringBuilder()
        // Name/value pairs come first and attributes after, with the trailing space trimmed; for
        // example, {sid=a, Path=/, Secure=} gives "sid=a; Path=/; Secure;".
        val valueWithoutAttr: StringBuilder = StringBuilder()
        for (cookieKV in cookieMap) {
            // Lowercased only for matching; the original key case is what gets written out.
            val key = cookieKV.key.lowercase(Locale.getDefault())
            if (constantCookieAttributes.contains(key)) {
                valueWithAttr.append("${cookieKV.key}; ")
                continue
            }
            if (cookieKeyAttributes.contains(key)) {
                valueWithAttr.append("${cookieKV.key}=${cookieKV.value}; ")
                continue
            }
            if (cookieAttributes.contains(key)) {
                valueWithAttr.append("${cookieKV.key}=${cookieKV.value}; ")
                continue
            }
            valueWithoutAttr.append("${cookieKV.key}=${cookieKV.value}; ")
        }
        CookieHelper.setCookie2("https://${OfflineSDK.getManager<DomainManager>().mainDomain}", "$valueWithoutAttr${valueWithAttr.trimEnd()}")
    }

    /**
     * 为UserAgent追加离线标识("_tdocFlag/2")、AppVersionCode及Pad标识
     *
     * @param ua   原始UA
     * @return 追加标识后的UA
     */
    fun enableOfflineInUserAgent(ua: String): String {
        var userAgent = ua
        // FLAG_OFFLINE_STORAGE
        if (!userAgent.contains("_tdocFlag/2") && enableOfflineStorage) {
            userAgent += " _tdocFlag/2"
        }
        // FLAG_VERSION_CODE
        if (!userAgent.contains("AppVersionCode/")) {
            userAgent += " AppVersionCode/${OfflineSDK.appVersionCode}"
        }
        // FLAG_ISPAD
        if (OfflineSDK.isPad && !userAgent.contains("tdocsIsPad")) {
            userAgent +=" tdocsIsPad"
        }

        return userAgent
    }

    fun syncCookie(cookies: List<Map<String, String>>) {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "syncCookie size=${cookies.size}".truncate())
        val newDefaultCookie: MutableList<Map<String, String>> = cookies.toMutableList()

        for (defaultCookie in defaultCookies) {
            // A default counts as replaced when some incoming map has equal domain/path values and
            // contains each of its non-attribute keys. For example, default {uid=1, domain=d}
            // against incoming {uid=2, domain=d} matches, but against domain=e it is kept. Lookups
            // in the incoming map use the original key case.
            val shouldAppend = cookies.any { shouldCheck ->
                defaultCookie.all { kv ->
                    kv.key.lowercase(Locale.getDefault()).let { key ->
                        val isCookieAttribute = { k: String ->
                            constantCookieAttributes.contains(k) || cookieAttributes.contains(k)
                        }
                        when {
                            cookieKeyAttributes.contains(key) -> {
                                shouldCheck[kv.key] == kv.value
                            }
                            isCookieAttribute(key) -> {
                                true
                            }
                           else -> {
                               shouldCheck.containsKey(kv.key)
                           }
                        }
                    }
                }
            }

            // The merged list holds the incoming cookies first, followed by the defaults that were
            // not replaced.
            if (!shouldAppend) {
                newDefaultCookie.add(defaultCookie)
            }
        }
        defaultCookies = newDefaultCookie
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "merged Cookies size=${defaultCookies.size}".truncate())
        syncCookies()
    }

    fun syncCookies(autoDedupe: Boolean = true) {
        // Runs on the worker thread and reads defaultCookies when the task runs, not when it is
        // posted.
        AppRuntime.workerHandler.post {
            val result: Throwable? = runCatching {
                for (cookieMap in defaultCookies) {
                    setCookie(cookieMap)
                }
                // Flushes once, after every map has been written.
                CookieHelper.flushCookies()

                if (autoDedupe) {
                    CookieHelper.checkDuplicateCookies("https://${OfflineSDK.getManager<DomainManager>().mainDomain}")
                }

                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "cookie updated size=${defaultCookies.size}".truncate())
            }.exceptionOrNull()
            // Any exception skips the remaining maps and is only logged.
            if (result != null) {
                val message = "sync cookies failed for https://${OfflineSDK.getManager<DomainManager>().mainDomain}"
                val tag = getClassTag(this)
                runCatching {
                    OfflineSDK.logger.printErrStackTrace(
                        "tdocOfflineSdk_$tag",
                        result,
                        message.truncate()
                    )
                }.onFailure { result.printStackTrace() }
            }
        }
    }

    /**
     * Holds no registrations, so there is nothing to release.
     */
    override fun destroy() {}
}
