/*
 * Subclasses implement both print methods, and keyhash and content may be null.
 */
package logging

/**
 * A log sink that SDK adapters hand their lines to, by level.
 */
abstract class BaseLogger {
    enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

    abstract fun printLog(keyhash: String?, level: LogLevel, content: String?)

    abstract fun printLogWithThrowable(keyhash: String?, level: LogLevel, msg: String?, cause: Throwable?)

    companion object {
        /** The app's logger, installed at start by LogBridgeInit. */
        @JvmStatic
        var current: BaseLogger? = null
    }
}
