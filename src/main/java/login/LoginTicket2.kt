/*
 * Stores login and drive cookie lists parsed from loosely typed channel data, together with
 * numeric map helpers and open accessors that subclasses override.
 */
package login

import com.tencent.mars.xlog.Log

open class LoginTicket2 {

    companion object

    // mark: cookies
    var loginCookies = mutableListOf<LoginTicket>()
    var driveCookies = mutableListOf<LoginTicket>()

    /**
     * Replaces the list first, so null or unrecognised data leaves it empty. For a List, each Map
     * element becomes a ticket through LoginTicket.fromMap and other elements are skipped. For a
     * Map, each entry becomes a ticket with only its name and value set, and both must cast to
     * String?.
     */
    fun fillDriveCookies(value: Any?) {
        driveCookies = mutableListOf()
        if (value == null) {
            return
        }
        if (value is List<*>) {
            value.forEach {
                if (it is Map<*, *>) {
                    val ticket = LoginTicket.fromMap(it as Map<String, Any?>)
                    driveCookies.add(ticket)
                }
            }
        } else if (value is Map<*, *>) {
            value.forEach { (key, entryValue) ->
                val ticket = LoginTicket(key as String?, entryValue as String?, null, null, null)
                driveCookies.add(ticket)
            }
        } else {
            Log.e("LoginTicket", "fillDriveCookies: data format invalid")
        }
    }

    /**
     * Follows the same parsing rules as fillDriveCookies, applied to loginCookies.
     */
    fun fillLoginCookies(value: Any?) {
        loginCookies = mutableListOf()
        if (value == null) {
            return
        }
        if (value is List<*>) {
            value.forEach {
                if (it is Map<*, *>) {
                    val ticket = LoginTicket.fromMap(it as Map<String, Any?>)
                    loginCookies.add(ticket)
                }
            }
        } else if (value is Map<*, *>) {
            value.forEach { (key, entryValue) ->
                val ticket = LoginTicket(key as String?, entryValue as String?, null, null, null)
                loginCookies.add(ticket)
            }
        } else {
            Log.e("LoginTicket", "fillLoginCookies: data format invalid")
        }
    }

    // mark: utils
    open fun getToken(): String {
        throw NullPointerException()
    }

    open fun getSessionKey(): String {
        throw NullPointerException()
    }

    open fun getUserInfo(): LoginType2? {
        throw NullPointerException()
    }

    fun getInt(map: Map<String, Any?>, key: String): Int {
        return getIntOrDefault(map, key, 0)
    }

    /**
     * A Double is truncated, so 3.9 becomes 3. An Int is returned as is. A missing key or any
     * other type gives defaultValue, which getInt passes as 0.
     */
    fun getIntOrDefault(
        map: Map<String, Any?>,
        key: String,
        defaultValue: Int
    ): Int {
        var result = defaultValue
        map[key].let {
            if (it is Double) {
                result = it.toInt()
            } else if (it is Int) {
                result = it
            }
        }
        return result
    }

    /**
     * The list is never null, because fillDriveCookies always replaces it with a fresh list before
     * parsing.
     */
    fun hasDriveCookies(): Boolean {
        return driveCookies.isNotEmpty()
    }

    var mainCode = 0
    var subCode = 0
}
