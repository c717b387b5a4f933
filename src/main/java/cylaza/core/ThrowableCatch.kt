/*
 * Inlined, so the block runs in the caller's frame and may return from the caller.
 */
package cylaza.core

import support.DiagLogger

/**
 * Runs a task of the SDK; a failure is rethrown unless debug mode is known to be off, then only
 * printed.
 */
internal inline fun throwableCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        // A null enabled counts as on and rethrows; only an explicit false prints instead.
        if (DiagLogger.enabled != false) throw e else e.printStackTrace()
    }
}
