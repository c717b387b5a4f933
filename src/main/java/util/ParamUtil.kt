/*
 * A safe cast with elvis never throws on a wrong type. For example, the string "true" gives the
 * default.
 */
package util

/**
 * Typed reads of channel arguments.
 */
object ParamUtil {
    /** The Boolean at key, or defaultValue when it is absent or not a Boolean. */
    fun getBooleanParam(params: Map<String, Any?>, key: String, defaultValue: Boolean): Boolean {
        return params[key] as? Boolean ?: defaultValue
    }
}
