/*
 * A mutable map of startup settings, with typed getters that read list and map entries under fixed
 * flat keys and create them when they are missing.
 */
package web.controller

import bridge.JsBridge
import app.dorratix.Policy
import web.cookie.Cookie

// The flag only distinguishes the wrapping constructor from the copying one.
class StartupParams(useless: Boolean, @JvmField val underlying: MutableMap<String, Any?>) : MutableMap<String, Any?> by underlying {

    constructor() : this(true, mutableMapOf())

    /**
     * Copies the entries of source into a new map, so later puts here do not reach source; a null
     * source gives empty params.
     */
    constructor(source: Map<String, Any?>?) : this(false, mutableMapOf()) {
        if (source != null) {
            putAll(source)
        }
    }

    /**
     * Each list getter returns the live list stored under its key, so the caller's additions are
     * seen by later reads. Keys are flat: "requests.policies.local" is its own entry, not nested
     * in "requests.policies".
     */
    fun getRequestPolicies(): List<String> {
        return getList("requests.policies")
    }

    fun getLocalRequestPolicies(): List<Policy> {
        return getList("requests.policies.local")
    }

    fun getConfigs(): Map<String, Any?> {
        return getMap("configs")
    }

    fun getCookies(): List<Map<String, String>> {
        return getList("cookies")
    }

    fun getLocalCookies(): List<Cookie> {
        return getList("cookies.local")
    }

    fun getExtensionAndroidNames(): List<String> {
        return getList("extensionandroid.names")
    }

    fun getExtensionAndroidParams(): List<Any?> {
        return getList("extensionandroid.params")
    }

    fun getExtensionNames(): List<String> {
        return getList("extension.names")
    }

    fun getExtensionParams(): List<Any?> {
        return getList("extension.params")
    }

    fun getLocalExtensions(): List<Pair<JsBridge, Any?>> {
        return getList("extension.local")
    }

    /**
     * A missing or non-list value is replaced by a new empty ArrayList, which is stored and
     * returned. The cast does not check element types, so mismatched elements fail only when they
     * are used.
     */
    fun <T> getList(key: String): List<T> {
        var list = underlying[key] as? MutableList<T>
        if (list == null) {
            list = ArrayList<T>()
            underlying[key] = list
        }
        return list
    }

    /**
     * Same as getList, for maps.
     */
    fun <K, V> getMap(key: String): MutableMap<K, V> {
        var map = underlying[key] as? MutableMap<K, V>
        if (map == null) {
            map = mutableMapOf()
            underlying[key] = map
        }
        return map
    }

    /**
     * Reads from the configs map, creating that map if it is absent; a value that is not a Class
     * yields null.
     */
    fun getControllerType(): Class<out WebViewController>? {
        return getConfigs()["android.controller.type"] as? Class<out WebViewController>
    }

    fun getControllerTypeName(): String? {
        return getConfigs()["android.controller.typeName"] as? String
    }

}
