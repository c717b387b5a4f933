/*
 * Sends a list of reports one at a time, 500 ms apart, on a handler bound to the reporter looper,
 * then runs an optional completion callback.
 */
package app.report.dispatch

import android.os.Handler
import app.monitor.MonitorLoopers
import reporting.Reporter
import reporting.ReporterDefaults
import model.ReportData
import java.util.ArrayDeque

/**
 * 串行上报队列
 */
class ReportQueue(val reporter: Reporter = ReporterDefaults.instance) {

    private val queue: ArrayDeque<ReportData> by lazy {
        ArrayDeque()
    }

    private val handler: Handler by lazy {
        Handler(MonitorLoopers.instance.getReporterLooper())
    }

    fun submit(list: List<ReportData>?, next: (() -> Unit)? = null) {
        if (list == null) {
            return
        }
        // A new submit discards items still waiting from an earlier list.
        queue.clear()
        queue.addAll(list)
        // An empty list never invokes next.
        if (queue.isNotEmpty()) {
            sendNext(next)
        }
    }

    private fun sendNext(next: (() -> Unit)?) {
        // The first item goes out on the caller's thread and later ones on the reporter looper.
        // next runs only once poll finds the deque empty.
        queue.poll()?.let {
            reporter.report(it, null)
            handler.postDelayed({ sendNext(next) }, 500)
        } ?: kotlin.run {
            next?.invoke()
        }
    }
}
