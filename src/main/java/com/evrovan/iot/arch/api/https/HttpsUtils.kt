package com.evrovan.iot.arch.api.https

import android.annotation.SuppressLint
import android.app.Application
import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.util.LinkedList
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

object HttpsUtils {

    /**
     * @param pathName asset资产定义
     */
    fun getCertificates(app: Application, pathName: String): List<InputStream> {
        val certificates = LinkedList<InputStream>()
        try {
            val assets = app.assets.list(pathName)
            assets?.forEach { c ->
                certificates.add(app.assets.open("$pathName/$c"))
            }

        } catch (ignore: IOException) {
        }
        return certificates
    }

    fun getSslSocketFactory(certificates: List<InputStream>?): SSLParams {
        val sslParams = SSLParams()
        try {
            val sc = SSLContext.getInstance("TLS")
            var trustManager: MyX509TrustManager? = null

            if (certificates != null && certificates.isNotEmpty()) {
                trustManager = MyX509TrustManager.newInstance(certificates)
            }
            if (sc != null && trustManager != null) {
                sc.init(null, arrayOf(trustManager), null)
                sslParams.sSLSocketFactory = sc.socketFactory
                sslParams.trustManager = trustManager
            }
        } catch (e: NoSuchAlgorithmException) {
            throw AssertionError(e)
        } catch (e: KeyManagementException) {
            throw AssertionError(e)
        }

        return sslParams
    }

    class MyHostnameVerifier : HostnameVerifier {
        @SuppressLint("BadHostnameVerifier")
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return true
        }
    }

    class UnSafeTrustManager : X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {

        }

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
    }

    class SSLParams {
        var sSLSocketFactory: SSLSocketFactory? = null
        var trustManager: X509TrustManager? = null
    }
}
