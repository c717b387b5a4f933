/*
 * Gives cookie access by domain: read a map from domain to Cookie, remove, set, and flush.
 */
package webcookie

import web.controller.ControllerModule
import web.cookie.Cookie

/** The cookie module of a controller, over the web engine's cookie store. */
interface CookieJar2 : ControllerModule {
    fun getCookies(domains: Iterable<String>): Map<String, Cookie>

    /** Null removes every cookie. */
    fun removeCookies(domains: Iterable<String>?)

    fun setCookies(allCookies: Iterable<Cookie>)

    fun flush()
}
