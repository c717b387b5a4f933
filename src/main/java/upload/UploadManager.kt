/*
 * Runs each upload as an UploadTask2 posted to a handler on the network looper.
 */
package upload

import android.os.Handler
import app.monitor.MonitorLoopers
import java.net.URL
import org.json.JSONObject

object UploadManager {

    var handler: Handler

    init {
        handler = Handler(MonitorLoopers.networkLooper)
    }

    fun upload(
        url: String,
        params: JSONObject,
        response: ResponseCallback,
        requestId: String = "",
        timeout: Int = 30000
    ) {
        // The URL is parsed here on the caller's thread, so a malformed url throws to the caller.
        handler.post(UploadTask2(URL(url), params, response, requestId, timeout))
    }
}
