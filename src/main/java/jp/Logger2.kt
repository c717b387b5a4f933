/*
 * Each Logger2 carries one tag and is made only through create; the four methods map to Log.d,
 * Log.i, Log.w and Log.e with that tag.
 */
package jp

import android.util.Log

/** A named logger of the web-view controller framework, writing through android.util.Log. */
class Logger2 private constructor(private val name: String) {

    fun debug(msg: String) {
        Log.d(name, msg)
    }

    fun info(msg: String, throwable: Throwable? = null) {
        // A null throwable logs the message alone.
        Log.i(name, msg, throwable)
    }

    fun warn(msg: String, throwable: Throwable? = null) {
        Log.w(name, msg, throwable)
    }

    fun error(msg: String, throwable: Throwable? = null) {
        Log.e(name, msg, throwable)
    }

    companion object {
        fun create(name: String) = Logger2(name)
    }
}
