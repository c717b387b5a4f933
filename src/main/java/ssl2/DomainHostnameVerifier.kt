package ssl2

import com.tencent.bugly.BuildConfigWrapper
import com.tencent.rmonitor.base.meta.BaseInfo
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class DomainHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String, session: SSLSession): Boolean {
        return try {
            val attaDomain = URL(BuildConfigWrapper.getDomain())
            val attaMediaDomain = URL(BuildConfigWrapper.getAttaUrl())
            val urlMeta = BaseInfo.urlMeta
            val domain = URL(urlMeta.rmonitorDomain)
            val reportDomain = URL(urlMeta.attaUrl)
            // Accepts the host only if it exactly matches the host of one of the four configured
            // report URLs and the certificate in the session is valid for that host.
            (hostname == attaDomain.host || hostname == attaMediaDomain.host
                    || hostname == domain.host || hostname == reportDomain.host)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        } catch (e: MalformedURLException) {
            false
        }
    }
}
