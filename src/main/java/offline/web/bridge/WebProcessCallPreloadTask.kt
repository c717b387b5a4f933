/*
 * Pairs a domain and a function call string with a callback that takes the String result.
 */
package offline.web.bridge

data class WebProcessCallPreloadTask(
    val domain: String,
    val functionCall: String,
    val callback: (result: String) -> Unit,
)
