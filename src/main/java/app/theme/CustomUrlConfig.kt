/*
 * Wraps a caller-supplied block so that its exceptions are logged under the app's package name.
 */
package app.theme

import android.content.Context
import com.tencent.mars.xlog.Log

/**
 * Runs a launcher-component change for the app; a failure (such as a component the manifest
 * lacks) is logged, not thrown to the plugin call.
 */
class CustomUrlConfig {
    fun execute(context: Context, block: () -> Unit) {
        try {
            // Only Exception is caught; Errors still reach the caller.
            block()
        } catch (e: Exception) {
            Log.e("CustomUrlConfig", "execute failed in ${context.packageName}", e)
        }
    }
}
