/*
 * Being inline, the block's code is copied into each caller; Throwable is caught, so Errors are
 * swallowed as well.
 */
package app.diag

import com.tencent.mars.xlog.Log

/**
 * Runs a call into the diagnostics core; a failure (such as the SDK not initialised) is logged and
 * answered with null instead of reaching the app.
 */
internal inline fun <T> safe(block: () -> T): T? {
    return try {
        block()
    } catch (e: Throwable) {
        Log.e("DiagSdk", "diag call failed", e)
        null
    }
}
