/*
 * Wraps a block as a Runnable that catches every Throwable, including Errors, and logs it.
 */
package app.upload

import util.TddiagLogger

/**
 * A task for the upload executors whose failure is logged instead of ending the worker thread.
 */
internal fun safeRunnable(block: () -> Unit) = Runnable {
    try {
        block()
    } catch (t: Throwable) {
        TddiagLogger.error("cylaza.upMgr", "upload task error", t)
    }
}
