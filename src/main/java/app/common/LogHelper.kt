/*
 * Thin wrappers over the xlog Log class; every method ignores its level argument, and isEnabled
 * returns false.
 */
package app.common

import com.tencent.mars.xlog.Log

/**
 * 日志输出工具类
 */
object LogHelper {
    @JvmStatic
    fun isEnabled(): Boolean {
        return false
    }

    /**
     * 调试级别日志
     */
    @JvmStatic
    fun logDebug(tag: String?, level: Int, message: String?) {
        Log.d(tag, message)
    }

    /**
     * 错误级别日志
     */
    @JvmStatic
    fun logError(tag: String?, level: Int, message: String?) {
        Log.e(tag, message)
    }

    /**
     * 信息级别日志
     */
    @JvmStatic
    fun logInfo(tag: String?, level: Int, message: String?) {
        Log.i(tag, message)
    }
}
