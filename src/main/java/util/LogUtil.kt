/*
 * Forwards error lines with a throwable to the xlog Log, static for Java callers.
 */
package util

import com.tencent.mars.xlog.Log

object LogUtil {
    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable?) = Log.e(tag, msg, t)
}
