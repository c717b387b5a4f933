/*
 * Flushes the logger adapter. A failure is rethrown unless DiagLogger.enabled is exactly false, in
 * which case it is only printed.
 */
package cylaza.core

import support.DiagLogger

class FlushLogTask : Runnable {
    override fun run() {
        try {
            DiagCore.getLoggerAdapter().flushLog()
        } catch (e: Throwable) {
            if (DiagLogger.enabled != false) throw e else e.printStackTrace()
        }
    }
}
