/*
 * One nullable flag, set from the app's debuggable bit by setContext.
 */
package support

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Debug switch of the diagnosis SDK: in a debuggable app its internal errors are rethrown, in a
 * release app only printed. Null until the context is set.
 */
object DiagLogger {
    var enabled: Boolean? = null
        private set

    fun setContext(context: Context) {
        // Infix and binds tighter than !=, so this tests the FLAG_DEBUGGABLE bit of the flags.
        enabled = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}
