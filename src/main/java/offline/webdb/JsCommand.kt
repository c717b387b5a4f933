/*
 * Common contract for commands that yield a JavaScript string to evaluate.
 */
package offline.webdb

interface JsCommand {
    fun getScript(): String;
}
