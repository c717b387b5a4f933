/*
 * Carries an SSL error's details as arguments and hands the decision back through the callback:
 * true to proceed, false to cancel.
 */
package app.webview3

/** An SSL error of a load; proceed or cancel answers the web view through the callback. */
class WebSslError(val url: String, val message: String, val certificate: String, private val callback: (Boolean) -> Unit) {

    fun toArguments(): Map<String, Any?> = mapOf("url" to url, "message" to message, "certificate" to certificate)

    fun proceed() = callback(true)

    fun cancel() = callback(false)
}
