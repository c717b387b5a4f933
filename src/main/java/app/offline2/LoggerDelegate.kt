/*
 * Implements Logger by forwarding every call to the given delegate. When no delegate is passed, a
 * default sends d, e, i and w to android.util.Log, turning a null message into an empty string.
 */
package app.offline2

import android.util.Log
import com.tencent.tdocsdk.api.Logger

// Falls back to android.util.Log when no logger is given.
internal class LoggerDelegate(
    private val delegate: Logger = object : Logger {
        override fun d(s: String?, s1: String?) {
            Log.d(s, s1 ?: "")
        }

        override fun e(s: String?, s1: String?) {
            Log.e(s, s1 ?: "")
        }

        override fun i(s: String?, s1: String?) {
            Log.i(s, s1 ?: "")
        }

        override fun printErrStackTrace(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) {
            // The default ignores tag, format and obj and only prints the throwable's stack trace,
            // if there is one.
            tr?.printStackTrace()
        }

        override fun w(s: String?, s1: String?) {
            Log.w(s, s1 ?: "")
        }
    }
) : Logger {

    override fun d(s: String?, s1: String?) {
        delegate.d(s, s1)
    }

    override fun e(s: String?, s1: String?) {
        delegate.e(s, s1)
    }

    override fun i(s: String?, s1: String?) {
        delegate.i(s, s1)
    }

    override fun printErrStackTrace(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) {
        // The spread operator passes obj on as separate vararg values rather than as one array
        // argument.
        delegate.printErrStackTrace(tag, tr, format, *obj)
    }

    override fun w(s: String?, s1: String?) {
        delegate.w(s, s1)
    }

}
