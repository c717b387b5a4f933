/*
 * Holds two process-wide Loopers, each on its own HandlerThread that is created and started only
 * on first access; synchronized lazy init stops concurrent first callers from starting duplicate
 * threads.
 */
package app.monitor

import android.os.HandlerThread
import android.os.Looper

object MonitorLoopers {
    /**
     * 上报线程
     */
    val reporterLooper: Looper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val thread = HandlerThread("PrimaryMonitorReporter")
        run {
            thread.start()
            thread.looper
        }
    }

    /**
     * 网络线程
     */
    val networkLooper: Looper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val thread = HandlerThread("PrimaryMonitorNetwork")
        thread.start()
        thread.looper
    }
}
