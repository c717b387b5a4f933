/*
 * Turns the scan activity's result into bytes and answers one Flutter method call with them.
 * Cancel and failure are encoded as ScanResult messages by this class.
 */
package offline.result

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class ScanResultHandler : PluginRegistry.ActivityResultListener {
    private val result: MethodChannel.Result
    private val requestCode: Int
    /**
     * Set on the first matching result, so the MethodChannel.Result is never answered twice.
     */
    private var replied = false

    constructor(result: MethodChannel.Result, requestCode: Int) : super() {
        this.result = result
        this.requestCode = requestCode
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Results of other requests are left to their listeners, and the call is answered once.
        if (requestCode != this.requestCode || replied) return false
        replied = true
        val bytes = when (resultCode) {
            // On success the bytes are passed through as received; a missing extra gives an empty
            // array rather than null.
            RESULT_OK -> data?.getByteArrayExtra("scan_result") ?: ByteArray(0)
            RESULT_CANCELED ->  ScanResult.newBuilder()
                .setStatus(ScanStatus.Cancelled)
                .build().toByteArray()
            else -> ScanResult.newBuilder()
                .setStatus(ScanStatus.Error)
                .setErrorCode(ScanErrorCode.unknown)
                .setMessage(data?.getStringExtra("error_code") ?: "")
                .build().toByteArray()

        }
        result.success(bytes)
        // Consumes the scan activity's result.
        return true
    }
}
