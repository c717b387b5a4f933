/*
 * Applies cookie operations to both the platform android.webkit CookieManager and the TBS
 * CookieManager, so that either kind of WebView sees the same settings. checkDuplicateCookies
 * reads only the TBS cookies. If it finds a login cookie repeated with different values, it runs
 * clearAndSetTbsCookies, whose removal callback goes to onCookiesCleared, which then asks
 * UserInfoManager to sync the cookies again.
 */
package tdoc.webview

import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.UserInfoManager
import offline.getClassTag
import offline.truncate
import java.util.Locale

object CookieHelper {
    /**
     * Names are matched after lowercasing, so "UIN" and "uin" both count as login cookies.
     */
    val COOKIE_NAMES = listOf(
        "uid",
        "uid_key",
        "openid",
        "access_token",
        "refresh_token",
        "p_skey",
        "skey",
        "uin",
        "p_uin"
    )

    fun flushCookies() {
        android.webkit.CookieManager.getInstance().flush()
        CookieManager.getInstance().flush()
    }

    fun setAcceptCookies(accept: Boolean) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept)
        CookieManager.getInstance().setAcceptCookie(accept)
    }

    fun setAcceptThirdPartyCookies2(
        webView: WebView,
        accept: Boolean,
    ) {
        val view = webView.view
        // The platform manager is called only when the TBS view wraps a platform WebView; the TBS
        // manager is always called.
        if (view is android.webkit.WebView) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(
                view, accept
            )
        }
        CookieManager.getInstance()
            .setAcceptThirdPartyCookies(
                webView, accept
            )
    }

    fun setCookie2(url: String, value: String, callback: ValueCallback<Boolean>? = null) {
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this), "set cookie ${value.substringBefore("=")} for $url".truncate()
        )
        android.webkit.CookieManager.getInstance().setCookie(url, value, callback)
        CookieManager.getInstance().setCookie(url, value, callback)
    }

    fun checkDuplicateCookies(url: String) {
        // When the TBS manager has no cookie for the url, no check is made.
        val cookie = CookieManager.getInstance().getCookie(url) ?: return
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this),
            "checking tbs cookie: ${cookie.split("; ").joinToString("; ") { it.substringBefore("=") }}".truncate()
        )
        val cookieNameAndValues = mutableMapOf<String, String>()
        // a login cookie found twice with different values makes all tbs cookies be cleared
        val found = cookie.split("; ").any {
            // A value that itself holds "=" keeps only the part up to the next "=": "a=b=c"
            // records value "b".
            val nameAndValue = it.split("=")
            if (nameAndValue.size > 1) {
                val name = nameAndValue[0]
                val value = nameAndValue[1]
                // An entry is recorded when its name is new, its value repeats, or the name is not
                // a login cookie. "uin=1; uin=2" is flagged, while "foo=1; foo=2" just overwrites.
                // Map keys keep their original case, so "uin=1; UIN=2" is not flagged.
                if (cookieNameAndValues[name] == null || cookieNameAndValues[name] == value || !COOKIE_NAMES.contains(
                        name.lowercase(Locale.getDefault())
                    )
                ) {
                    cookieNameAndValues[name] = value
                    false
                } else {
                    OfflineSDK.logger.e(
                        "tdocOfflineSdk_" + getClassTag(this), "found duplicated cookie in tbs cookie: $name".truncate()
                    )
                    true
                }
            } else {
                // Entries with no "=" are skipped.
                false
            }
        }

        if (found) {
            clearAndSetTbsCookies()
        }
    }

    fun clearAndSetTbsCookies() {
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this), "clearAndSetTBSCookies".truncate()
        )
        // Only the TBS store is cleared; platform cookies are left as they are.
        CookieManager.getInstance().removeAllCookies {
            onCookiesCleared(
                it
            )
        }
    }

    fun onCookiesCleared(cleared: Boolean) {
        if (cleared) {
            // set the cookies again after all of them were removed
            OfflineSDK.getManager(UserInfoManager::class.java)
                .syncCookies(false)
        }
    }
}
