/*
 * Performs one blocking JSON POST when run, so it runs on a worker thread. It reports the outcome
 * through the response callback, and requestId only tags failure messages.
 */
package upload

import java.io.IOException
import java.net.URL
import org.json.JSONObject

/**
 * One JSON upload posted by UploadManager: POSTs params to url and hands the answer body to the
 * callback, as success for a 2xx status and as failure (status, body) otherwise; a connection
 * that can't be opened or an I/O error fails with -1.
 */
class UploadTask2(
    url: URL,
    private val params: JSONObject,
    private val response: ResponseCallback,
    private val requestId: String,
    timeout: Int
) : AbstractHttpUploader(url, timeout), Runnable {

    override fun run() {
        val connection = openConnection(hashMapOf("Content-Type" to "application/json; charset=utf-8"))
        if (connection == null) {
            response.onFailure(-1, "open connection failed $requestId")
            return
        }
        try {
            // The body is the JSON text as UTF-8 bytes, which matches the declared charset. The
            // use block closes the output stream before the status is read.
            connection.outputStream.use { it.write(params.toString().toByteArray()) }
            val code = connection.responseCode
            // Non-2xx answers carry their body on the error stream, which may be null. In that
            // case the body falls back to empty, so a 404 without content still reaches onFailure
            // with code 404.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
            if (code in 200..299) response.onSuccess(body) else response.onFailure(code, body)
        } catch (e: IOException) {
            response.onFailure(-1, "$requestId ${e.message}")
        } finally {
            // Disconnect runs after the callback on both the success path and the I/O failure
            // path.
            connection.disconnect()
        }
    }
}
