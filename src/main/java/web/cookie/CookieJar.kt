/*
 * Merges the local cookies with one Cookie per domain entry of every cookies map. The whole list
 * then goes to setCookies in a single call.
 */
package web.cookie

import web.controller.StartupParams
import web.controller.WebViewController
import webcookie.CookieJar2

/** Sets the startup cookies: "cookies.local" and the "cookies" maps of domain to Cookie header. */
abstract class CookieJar : CookieJar2 {
    override fun initialize(controller: WebViewController, params: StartupParams) {
        setCookies(params.getLocalCookies() + params.getCookies().flatMap { it.entries }.map { Cookie.parse(it.value, it.key) })
    }
}
