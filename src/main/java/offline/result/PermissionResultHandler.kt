/*
 * Listens for runtime permission results and reports the outcome to a Flutter event stream as one
 * of two strings.
 */
package offline.result

import android.content.pm.PackageManager
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.PluginRegistry

class PermissionResultHandler : PluginRegistry.RequestPermissionsResultListener {
    private val sink: EventChannel.EventSink?

    constructor(sink: EventChannel.EventSink?) : super() {
        this.sink = sink
    }

    private fun allGranted(grantResults: IntArray?): Boolean {
        if (grantResults == null) return false
        // Null or empty results count as not granted, so a cancelled request reports
        // PERMISSION_NOT_GRANTED.
        if (grantResults.isEmpty()) return false
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        // Only request code 200 is handled; returning false leaves other codes to other listeners.
        if (requestCode != 200) {
            return false
        }

        if (allGranted(grantResults)) sink?.success("PERMISSION_GRANTED")
        else sink?.success("PERMISSION_NOT_GRANTED")

        return true
    }
}
