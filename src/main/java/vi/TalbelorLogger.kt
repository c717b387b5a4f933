/*
 * A thin logging facade over android.util.Log at debug, info and error levels, each with and
 * without a throwable. Calls pass straight through without filtering or buffering.
 */
package vi

import android.util.Log

/**
 * The remote-config (Talbelor) client's log, to logcat.
 */
object TalbelorLogger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun debugWithThrowable(tag: String, msg: String, t: Throwable?) {
        Log.d(tag, msg, t)
    }

    fun infoWithThrowable(tag: String, msg: String, t: Throwable?) {
        Log.i(tag, msg, t)
    }

    fun errorWithThrowable(tag: String, msg: String, t: Throwable?) {
        Log.e(tag, msg, t)
    }
}
