/*
 * Typed keys for the startup configs map. ConfigOption holds only the key name, and its type
 * parameter serves the caller's get. suffix derives a sibling key, so userAgent.suffix() reads the
 * key userAgent.suffix.
 */
package webconfig

/** A typed entry of the "configs" startup map. */
class ConfigOption<T>(private val name: String) {
    fun key(): String = name

    /** The option that is appended to this one, e.g. the user agent suffix. */
    fun suffix(): ConfigOption<T> = ConfigOption("$name.suffix")
}

object ConfigOptions {
    val debuggingEnabled = ConfigOption<Boolean>("debuggingEnabled")
    val autoFocus = ConfigOption<Boolean>("autoFocus")
    val javascriptEnabled = ConfigOption<Boolean>("javascriptEnabled")
    val userAgent = ConfigOption<String?>("userAgent")
    val homeUrl = ConfigOption<String?>("homeUrl")
    val EMBED_TOUCH_ENABLED = ConfigOption<Boolean>("embedTouchEnabled")
}
