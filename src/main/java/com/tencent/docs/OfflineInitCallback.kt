/*
 * Forwards each level of the offline SDK's logger to the matching xlog call with the same tag and
 * message.
 */
package com.tencent.docs

import com.tencent.mars.xlog.Log
import com.tencent.tdocsdk.api.Logger

/**
 * Writes the offline SDK's log through xlog.
 */
class OfflineInitCallback : Logger {
    override fun d(s: String?, s1: String?) {
        Log.d(s, s1)
    }

    override fun e(s: String?, s1: String?) {
        Log.e(s, s1)
    }

    override fun i(s: String?, s1: String?) {
        Log.i(s, s1)
    }

    override fun w(s: String?, s1: String?) {
        Log.w(s, s1)
    }

    override fun printErrStackTrace(tag: String?, tr: Throwable?, format: String?, vararg obj: Any?) {
        // The arguments are filled into the format only when a format is given; a null format logs
        // a null message along with the throwable.
        Log.e(tag, format?.let { String.format(it, *obj) }, tr)
    }
}
