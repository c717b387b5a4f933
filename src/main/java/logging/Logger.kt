/*
 * Forwards info and debug lines unchanged to xlog's Log.i and Log.d.
 */
package logging

import com.tencent.mars.xlog.Log

/** Plugin-side logging, handed on to the app's log. */
object Logger {
    fun info(tag: String, msg: String) = Log.i(tag, msg)

    fun debug(tag: String, msg: String) = Log.d(tag, msg)
}
