/*
 * Helpers for building a TLS setup for an HTTP client. Certificate files are opened from an asset
 * folder and handed to getSslSocketFactory, which wraps them in a MyX509TrustManager and an
 * SSLContext. The resulting socket factory and trust manager come back together in SSLParams. The
 * returned streams are left open; MyX509TrustManager reads and closes them while it builds its key
 * store. Two small delegating classes, for hostname checks and trust checks, forward to the
 * platform defaults.
 */
package com.evrovan.iot.arch.api.https

import android.annotation.SuppressLint
import android.app.Application
import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.util.LinkedList
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpsUtils {

    /**
     * @param pathName asset资产定义
     */
    fun getCertificates(app: Application, pathName: String): List<InputStream> {
        // Every stream added here stays open until the trust manager consumes it.
        val certificates = LinkedList<InputStream>()
        try {
            // The listed names are relative to pathName, so each one is joined back onto the
            // folder. A missing or empty folder yields an empty list.
            val assets = app.assets.list(pathName)
            assets?.forEach { c ->
                certificates.add(app.assets.open("$pathName/$c"))
            }

        } catch (ignore: IOException) {
        }
        // If opening a file throws, the list still holds the streams that were opened before the
        // failure.
        return certificates
    }

    /**
     * A null or empty list returns an SSLParams with both fields null, so callers must handle that
     * case.
     */
    fun getSslSocketFactory(certificates: List<InputStream>?): SSLParams {
        val sslParams = SSLParams()
        try {
            val sc = SSLContext.getInstance("TLS")
            var trustManager: MyX509TrustManager? = null

            if (certificates != null && certificates.isNotEmpty()) {
                trustManager = MyX509TrustManager.newInstance(certificates)
            }
            if (sc != null && trustManager != null) {
                // Null key managers mean no client certificate is offered. A null SecureRandom
                // selects the default source.
                sc.init(null, arrayOf(trustManager), null)
                sslParams.sSLSocketFactory = sc.socketFactory
                sslParams.trustManager = trustManager
            }
        } catch (e: NoSuchAlgorithmException) {
            // AssertionError is an Error, not an Exception, so it passes through ordinary catch
            // (Exception) blocks in callers.
            throw AssertionError(e)
        } catch (e: KeyManagementException) {
            throw AssertionError(e)
        }

        return sslParams
    }

    class MyHostnameVerifier : HostnameVerifier {
        @SuppressLint("BadHostnameVerifier")
        override fun verify(hostname: String, session: SSLSession): Boolean {
            // Defers entirely to the platform's default hostname check for HttpsURLConnection.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    class UnSafeTrustManager : X509TrustManager {
        /**
         * Initialising with a null KeyStore loads the system CA store. first() throws
         * NoSuchElementException if no X509TrustManager is returned.
         */
        private val defaultTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
                .trustManagers.filterIsInstance<X509TrustManager>().first()

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            defaultTrustManager.checkClientTrusted(chain, authType)
        }

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            defaultTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTrustManager.acceptedIssuers
    }

    /**
     * Both fields are null unless getSslSocketFactory built a trust manager from a non-empty
     * certificate list.
     */
    class SSLParams {
        var sSLSocketFactory: SSLSocketFactory? = null
        var trustManager: X509TrustManager? = null
    }
}
