/*
 * Namespace for a nested BaseLogger that writes every plain line at debug level and every line
 * with a throwable at error level, tagged GarlaRiaTask-<keyhash>.
 */
package rdeliveryimpl

import com.tencent.mars.xlog.Log
import logging.BaseLogger

/**
 * The remote-config SDK's task dispatcher, as the app sees it: its log goes to xlog.
 */
object TaskDispatcher {
    class Logger : BaseLogger() {
        override fun printLog(keyhash: String?, level: LogLevel, content: String?) {
            Log.d("GarlaRiaTask-$keyhash", content)
        }

        override fun printLogWithThrowable(keyhash: String?, level: LogLevel, msg: String?, cause: Throwable?) {
            Log.e("GarlaRiaTask-$keyhash", msg, cause)
        }
    }
}
