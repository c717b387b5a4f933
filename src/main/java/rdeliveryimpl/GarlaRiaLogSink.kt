/*
 * BaseLogger that tags its lines GarlaRiaSink-<keyhash>.
 */
package rdeliveryimpl

import com.tencent.mars.xlog.Log
import logging.BaseLogger

/**
 * Keeps only the remote-config SDK's warnings and errors, in xlog.
 */
class GarlaRiaLogSink : BaseLogger() {
    override fun printLog(keyhash: String?, level: LogLevel, content: String?) {
        // Warnings and errors are both written at xlog's warn level; other levels are dropped.
        if (level == LogLevel.WARN || level == LogLevel.ERROR) Log.w("GarlaRiaSink-$keyhash", content)
    }

    override fun printLogWithThrowable(keyhash: String?, level: LogLevel, msg: String?, cause: Throwable?) {
        // Lines with a throwable are kept at any level.
        Log.w("GarlaRiaSink-$keyhash", msg, cause)
    }
}
