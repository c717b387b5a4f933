package bridge.callback

/** A console message of the page. */
data class ConsoleMessage2(val message: String, val sourceId: String, val lineNumber: Int)
