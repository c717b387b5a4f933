/*
 * Base for uploaders that POST to url: openConnection sets the shared connect and read timeout,
 * disables caching, uses 1 MiB chunked streaming and adds caller headers. While secureFlag is 1
 * and the connection is HTTPS, it gets the holder's hostname verifier and is connected
 * immediately; other connections come back unconnected. Any thrown error is logged and yields
 * null.
 */
package upload

import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor
import ssl.HostnameVerifierHolder
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import vi.TalbelorLogger

abstract class AbstractHttpUploader(
    var url: URL,
    val timeout: Int
) : BaseUploader() {

    companion object {
        private const val TAG: String = "QAPMUpload"
    }

    /**
     * Derived once from the constructor url; assigning a new url later does not update it.
     */
    var secureFlag: Int = checkHttpProtocol(url)

    fun openConnection(headers: HashMap<String, String>): HttpURLConnection? {
        var connection: HttpURLConnection? = null
        try {
            connection = NetHttpMonitor.openConnection(url) as? HttpURLConnection
            if (connection != null) {
                connection.connectTimeout = timeout
                connection.readTimeout = timeout
                connection.doOutput = true
                connection.doInput = true
                connection.useCaches = false
                connection.requestMethod = "POST"
                connection.setChunkedStreamingMode(1024 * 1024)
                connection.setRequestProperty("Connection", "close")

                // Set after the defaults, so a caller's Connection header replaces close.
                for (entry in headers.entries) {
                    connection.setRequestProperty(entry.key, entry.value)
                }

                if (secureFlag == 1) {
                    (connection as? HttpsURLConnection)
                        ?.apply {
                            this.hostnameVerifier = HostnameVerifierHolder.getVerifier()
                            this.connect()
                        }
                }
            }
        } catch (t: Throwable) {
            connection = null
            TalbelorLogger.errorWithThrowable(TAG, "connectionBuilder", t)
        }
        return connection
    }
}
