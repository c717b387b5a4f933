/*
 * BaseLogger whose tag joins GarlaRia, the package name and the keyhash, e.g. GarlaRia-p-k for
 * package p and keyhash k.
 */
package rdeliveryimpl

import android.content.Context
import com.tencent.mars.xlog.Log
import logging.BaseLogger

/**
 * Writes the remote-config SDK's request log through xlog, tagged with the process's package.
 */
class GarlaRiaLogger(context: Context) : BaseLogger() {
    private val prefix = "GarlaRia-" + context.packageName

    override fun printLog(keyhash: String?, level: LogLevel, content: String?) {
        // ERROR goes to Log.e and every other level to Log.i.
        if (level == LogLevel.ERROR) Log.e("$prefix-$keyhash", content) else Log.i("$prefix-$keyhash", content)
    }

    override fun printLogWithThrowable(keyhash: String?, level: LogLevel, msg: String?, cause: Throwable?) {
        // Any line with a throwable is written at error level.
        Log.e("$prefix-$keyhash", msg, cause)
    }
}
