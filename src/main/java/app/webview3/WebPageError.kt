/*
 * Packs a load error into a string-keyed map of url, code and description.
 */
package app.webview3

/** A failed page or resource load, as the shell receives it. */
class WebPageError(val url: String, val code: String, val description: String) {

    fun toArguments(): Map<String, Any?> = mapOf("url" to url, "code" to code, "description" to description)
}
