/*
 * Implements the CookieJar abstraction on top of the WebView's process-wide CookieManager. It
 * reads and parses each domain's cookie header, expires cookies by name, writes each cookie value
 * string for its domain, and flushes to persistent storage.
 */
package webview.bridge

import android.webkit.CookieManager
import web.cookie.Cookie
import web.cookie.CookieJar

class WebCookieManager : CookieJar() {
    /**
     * Builds a map keyed by domain; if a domain repeats, toMap keeps the last pair for it.
     */
    override fun getCookies(domains: Iterable<String>): Map<String, Cookie> {
        val manager = CookieManager.getInstance()
        return domains.map {
            Pair(it, Cookie.parse(manager.getCookie(it)))
        }.toMap()
    }
    
    override fun removeCookies(domains: Iterable<String>?) {
        val manager = CookieManager.getInstance()
        // A null list clears every cookie; otherwise each of a domain's cookies is expired by name.
        domains?.forEach { domain ->
            manager.getCookie(domain)?.split(";")?.forEach { pair ->
                val name = pair.substringBefore("=").trim()
                // For a header "a=1; b=2", cookies a and b are each rewritten with an empty value
                // and a 1970 expiry, which makes the cookie store drop them.
                if (name.isNotEmpty()) manager.setCookie(domain, "$name=; Expires=Thu, 01 Jan 1970 00:00:00 GMT")
            }
        } ?: manager.removeAllCookies(null)
    }
    
    override fun setCookies(allCookies: Iterable<Cookie>) {
        val manager = CookieManager.getInstance()
        // Each value string is set separately against the cookie's domain.
        allCookies.forEach { cookies ->
            val domain = cookies.domain
            cookies.values.forEach { newValue ->
                manager.setCookie(domain, newValue)
            }
        }
    }
    
    /**
     * Writes the in-memory cookie store to persistent storage.
     */
    override fun flush() {
        CookieManager.getInstance().flush()
    }
}
