/*
 * Converts between org.json values and plain Kotlin values. unwrapJson and toMap turn JSON trees
 * into nested List and Map values, and wrapJson builds JSON trees from collections, arrays, maps
 * and primitives. Both directions recurse element by element and return null on failure instead of
 * throwing.
 */
package offline

import org.json.JSONArray
import org.json.JSONObject

object JsonConverter {
    fun unwrapJson(value: Any?): Any? {
        if (JSONObject.NULL == value || value == null) return null
        if (
            value is Boolean ||
            value is Byte ||
            value is Char ||
            value is Double ||
            value is Float ||
            value is Int ||
            value is Long ||
            value is Short ||
            value is String
        ) return value

        return try {
            // Arrays become Lists and objects become Maps, with each element unwrapped
            // recursively. Any other type yields null.
            if (value is JSONArray) {
                (0 until value.length()).map { unwrapJson(value.get(it)) }
            } else if (value is JSONObject) {
                value.keys().asSequence().associateWith { unwrapJson(value.get(it)) }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun wrapJson(value: Any?): Any? =
        runCatching {
            val json = when {
                value == null -> JSONObject.NULL
                value is JSONArray || value is JSONObject || value == JSONObject.NULL -> value

                value is Collection<*> -> JSONArray().apply {
                    value.forEach { put(wrapJson(it)) }
                }

                // Reflection handles primitive arrays such as IntArray as well as object arrays.
                value::class.java.isArray -> JSONArray().apply {
                    for (i in 0 until java.lang.reflect.Array.getLength(value))
                        put(wrapJson(java.lang.reflect.Array.get(value, i)))
                }

                value is Map<*, *> -> JSONObject().apply {
                    // A non-String key makes the cast throw, so this whole map wraps to null.
                    value.forEach { (k, v) -> put(k as String, wrapJson(v)) }
                }

                value is Boolean ||
                value is Byte ||
                value is Char ||
                value is Double ||
                value is Float ||
                value is Int ||
                value is Long ||
                value is Short ||
                value is String -> value
                // other standard-library objects use their string form
                value::class.java.`package`?.name?.startsWith("java.") == true -> value.toString()
                else -> null
            }

            json
        }.getOrNull()

    fun toMap(obj: JSONObject?): Map<String, Any?>? {
        if (JSONObject.NULL == obj || obj == null) return null

        return try {
            // Any failure while reading keys returns null for the whole map rather than a partial
            // one.
            obj.keys().asSequence().associateWith { unwrapJson(obj.get(it)) }
        } catch (e: Throwable) {
            null
        }
    }
}
