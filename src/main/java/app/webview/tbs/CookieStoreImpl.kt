/*
 * Connects the abstract CookieJar to the TBS CookieManager singleton. Reads parse each domain's
 * cookie string into a Cookie, and writes push each raw value string. Removal either clears
 * everything or expires each named cookie on the given domains. Every method fetches the singleton
 * again, so no state is held here.
 */
package app.webview.tbs

import com.tencent.smtt.sdk.CookieManager
import web.cookie.Cookie
import web.cookie.CookieJar

class CookieStoreImpl: CookieJar() {
    override fun getCookies(domains: Iterable<String>): Map<String, Cookie> {
        val cookieManager = CookieManager.getInstance()
        // toMap keeps the last entry when a domain appears twice in the input.
        return domains.map { d ->
            d to web.cookie.Cookie.parse(cookieManager.getCookie(d))
        }.toMap()
    }

    override fun removeCookies(domains: Iterable<String>?) {
        val cookieManager = CookieManager.getInstance()
        // A null list clears all cookies, while an empty list removes nothing.
        if (domains == null) {
            cookieManager.removeAllCookies(null)
        } else {
            for (domain in domains) {
                val existing = cookieManager.getCookie(domain) ?: continue
                // Each name is taken from the "name=value; ..." string and rewritten with an empty
                // value and a past Expires date; for example "a=1; b=2" yields "a=; Expires=..."
                // and "b=; Expires=...".
                for (pair in existing.split(";")) {
                    val name = pair.substringBefore("=").trim()
                    if (name.isNotEmpty()) {
                        cookieManager.setCookie(domain, "$name=; Expires=Thu, 01 Jan 1970 00:00:00 GMT")
                    }
                }
            }
        }
    }

    override fun setCookies(allCookies: Iterable<Cookie>) {
        val cookieManager = CookieManager.getInstance()
        for (cookie in allCookies) {
            val domain = cookie.domain
            for (value in cookie.values) {
                cookieManager.setCookie(domain, value)
            }
        }
    }

    override fun flush() {
        CookieManager.getInstance().flush()
    }
}
