/*
 * Wraps a ready-made script string and returns it unchanged.
 */
package offline.webdb

class RawJsCommand(private val command: String) : JsCommand {
    override fun getScript(): String {
        return command
    }
}
