/*
 * Routes TangramAdLogger messages into the Log class under the fixed tag GDTLogImpl, keeping the
 * caller's tag in brackets inside the message.
 */
package app.rewardad

import com.qq.e.comm.pi.TangramAdLogger
import com.tencent.mars.xlog.Log

class GdtLogger : TangramAdLogger {

    override fun logD(tag: String?, string: String?) {
        Log.d("GDTLogImpl","[$tag] $string")
    }

    override fun logE(tag: String?, string: String?, throwable: Throwable?) {
        Log.d("GDTLogImpl","[$tag] $string. throwable: $throwable")
    }
}
