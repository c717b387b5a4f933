/*
 * Every level goes through print, which copies the adapter into a local once so the check and the
 * call see the same value. The adapter receives only the tag, message and throwable, so the level
 * is dropped there, while logcat keeps it.
 */
package util

import android.util.Log
import com.tencent.tddiag.protocol.LoggerAdapter

/**
 * The diagnosis SDK's own log: lines go to the host's LoggerAdapter once DiagCore sets it, and to
 * logcat before that.
 */
object TddiagLogger {
    private var adapter: LoggerAdapter? = null

    fun setLoggerAdapter(loggerAdapter: LoggerAdapter?) {
        adapter = loggerAdapter
    }

    /**
     * i and info are the same, and so are e and error.
     */
    fun debug(tag: String, msg: String) = print(Log.DEBUG, tag, msg, null)

    fun i(tag: String, msg: String) = print(Log.INFO, tag, msg, null)

    fun info(tag: String, msg: String) = print(Log.INFO, tag, msg, null)

    fun warn(tag: String, msg: String) = print(Log.WARN, tag, msg, null)

    fun e(tag: String, msg: String, t: Throwable? = null) = print(Log.ERROR, tag, msg, t)

    fun error(tag: String, msg: String, t: Throwable? = null) = print(Log.ERROR, tag, msg, t)

    private fun print(level: Int, tag: String, msg: String, t: Throwable?) {
        val target = adapter
        if (target != null) {
            target.printDiagnoseLog(tag, msg, t)
        } else {
            // Logcat's println takes no throwable, so the stack trace is appended after a newline.
            Log.println(level, tag, if (t == null) msg else "$msg\n${Log.getStackTraceString(t)}")
        }
    }
}
