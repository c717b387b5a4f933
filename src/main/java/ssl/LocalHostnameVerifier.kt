package ssl

import upload.ServerConfig
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * 说明:Https协议校验
 *
 */
class LocalHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean {
        try {
            val targetUrl = URL(ServerConfig.getActiveBaseUrl())
            // Only the host of the active base URL is accepted, and the session's
            // certificate must match that host.
            return hostname == targetUrl.host &&
                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        } catch (ignore: MalformedURLException) {
            // An unparsable base URL rejects every host.
            return false
        }
    }

}
