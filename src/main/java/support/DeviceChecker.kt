/*
 * Holds a host flag that stays false until init sets it; isHost(context) ignores that flag and
 * compares the process name with the package name.
 */
package support

import android.app.Application
import android.content.Context

/**
 * Whether this process is the diagnosis host: the app's main process, which fetches log config and
 * uploads logs; other processes hand their requests to it by broadcast.
 */
object DeviceChecker {
    private var host = false

    fun init(isHost: Boolean) {
        host = isHost
    }

    fun isHost(): Boolean = host

    /** The main process is the one named after the package. */
    fun isHost(context: Context): Boolean = Application.getProcessName() == context.packageName

}
