/*
 * Carries one page JS dialog together with its answer callback. payload maps the type, url,
 * message and default value, and leaves out result and callback. type is meant to be one of the
 * four constants; getPayType returns the alert constant and getDefault the prompt constant.
 */
package bridge.callback

/**
 * A JS dialog (alert, confirm, prompt or before-unload) of the page; callback answers it with
 * confirm and the prompt's content. result is the engine's own JsResult.
 */
class JsDialogRequest(
    val type: String,
    val url: String?,
    val message: String?,
    val defaultValue: String?,
    val result: Any?,
    val callback: ((Boolean, String?) -> Unit)?,
) {
    val payload: Map<String, Any?>
        get() = mapOf("type" to type, "url" to url, "message" to message, "defaultValue" to defaultValue)

    companion object {
        const val ALERT = "alert"
        const val BEFORE_UNLOAD = "beforeUnload"
        const val CONFIRM = "confirm"
        const val PROMPT = "prompt"

        /** The dialog type the payment SDK hooks. */
        @JvmStatic
        fun getPayType() = ALERT

        /** The dialog type pages send their bridge messages with. */
        @JvmStatic
        fun getDefault() = PROMPT
    }
}
