/*
 * X509TrustManager that accepts a server chain if either a platform trust manager or a key store
 * built from app-supplied certificates validates it. Construction runs in a fixed order: init
 * picks the delegate trust manager, createKeyStore reads and closes every supplied stream into an
 * in-memory key store, and the stored certificates are copied into x509caList. checkServerTrusted
 * tries the delegate first and uses the bundled key store only after a CertificateException. The
 * input streams are consumed, so the same list cannot build a second instance.
 */
package com.evrovan.iot.arch.api.https

import android.annotation.SuppressLint
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Instances are created only through newInstance, which forwards the stream list to this private
 * constructor.
 */
class MyX509TrustManager private constructor(private val certificates: List<InputStream>) : X509TrustManager {
    /**
     * Null when createKeyStore fails; it is assigned once, after the delegate has been chosen.
     */
    private val truststore: KeyStore?
    private val x509caList: MutableList<X509Certificate?> = ArrayList(1)
    /**
     * The delegate stays null only when both the primary lookup and the fallback lookup fail.
     */
    private var sunJSSEX509TrustManager: X509TrustManager? = null

    companion object {
        private const val TAG = "MyX509TrustManager"

        fun newInstance(certificates: List<InputStream>): MyX509TrustManager {
            return MyX509TrustManager(certificates)
        }

        /**
         * Tolerates null and ignores IOException on close.
         */
        private fun closeIS(id: InputStream?) {
            if (id != null) {
                try {
                    id.close()
                } catch (ignored: IOException) {
                }
            }
        }
    }

    init {
        try {
            val ks = KeyStore.getInstance("JKS")
            val trustManagers: Array<TrustManager>
            if (ks != null) {
                // The path is relative to the process working directory. A missing file throws
                // FileNotFoundException, which lands in the fallback catch below.
                var fis: FileInputStream? = FileInputStream("trustedCerts")
                trustManagers = try {
                    ks.load(fis, "passphrase".toCharArray())
                    // An unavailable provider or algorithm throws here and also lands in the
                    // fallback.
                    val tmFactory = TrustManagerFactory.getInstance("SunX509", "SunJSSE")
                    tmFactory.init(ks)
                    tmFactory.trustManagers
                } finally {
                    if (fis != null) {
                        try {
                            fis.close()
                        } catch (ignored: IOException) {
                        }
                        fis = null
                    }
                }
            } else {
                val tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                tmFactory.init(null as KeyStore?)
                trustManagers = tmFactory.trustManagers
            }
            // The first X509TrustManager in the array becomes the delegate.
            for (i in trustManagers.indices) {
                if (trustManagers[i] is X509TrustManager) {
                    sunJSSEX509TrustManager = trustManagers[i] as X509TrustManager
                    break
                }
            }
        } catch (e: Exception) {
            // fall back to the platform default trust manager
            try {
                // Uses the platform default algorithm with a null KeyStore, which loads the system
                // CA store. Any failure here leaves the delegate null.
                val tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                tmFactory.init(null as KeyStore?)
                val trustManagers = tmFactory.trustManagers
                for (i in trustManagers.indices) {
                    if (trustManagers[i] is X509TrustManager) {
                        sunJSSEX509TrustManager = trustManagers[i] as X509TrustManager
                        break
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        truststore = createKeyStore()

        try {
            // If truststore is null, the NullPointerException is caught below and x509caList stays
            // empty.
            val enumeration = truststore!!.aliases()
            if (enumeration != null) {
                while (enumeration.hasMoreElements()) {
                    val alias = enumeration.nextElement()
                    val cert = truststore.getCertificate(alias)
                    // Each stored certificate is re-encoded and parsed again, giving an
                    // X509Certificate to add to the list.
                    val rawCert = cert.encoded
                    val certInputStream = ByteArrayInputStream(rawCert)
                    val certFactory = CertificateFactory.getInstance("X.509")
                    val x509Cert = certFactory.generateCertificate(certInputStream) as X509Certificate
                    x509caList.add(x509Cert)
                    closeIS(certInputStream)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds an empty in-memory key store of the default type and stores each parseable stream
     * under an alias equal to its running index. Unparseable streams do not use up an index, so
     * streams [good, bad, good] give aliases "0" and "1". Any failure outside the per-stream
     * handling returns null.
     */
    private fun createKeyStore(): KeyStore? {
        return try {
            val ks: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            ks.load(null, null)
            if (certificates.isNotEmpty()) {
                var index = 0
                val it = certificates.iterator()
                while (it.hasNext()) {
                    val is_ = it.next()
                    try {
                        var certificateConstructor: CertificateFactory? = null
                        try {
                            certificateConstructor = CertificateFactory.getInstance("X509")
                        } catch (e: Exception) {
                        }
                        var certificate: Certificate? = null
                        // continue still runs the finally block, so skipped streams are closed
                        // too.
                        if (certificateConstructor == null) continue
                        try {
                            certificate = certificateConstructor.generateCertificate(is_)
                        } catch (e: Exception) {
                        }
                        if (certificate == null) continue
                        try {
                            ks.setCertificateEntry(index.toString(), certificate)
                        } catch (e: Exception) {
                        }
                        index++
                    } finally {
                        if (is_ != null) {
                            try {
                                is_.close()
                            } catch (ignored: IOException) {
                            }

                        }
                    }
                }
            }
            ks
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("TrustAllX509TrustManager")
    override fun checkClientTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
    }

    override fun checkServerTrusted(
        chain: Array<X509Certificate>,
        authType: String
    ) {
        // The local copy lets the nullable var be smart-cast.
        val sunJSSEX509TrustManager = sunJSSEX509TrustManager
        if (sunJSSEX509TrustManager != null) {
            try {
                sunJSSEX509TrustManager.checkServerTrusted(chain, authType)
                return
            } catch (ignored: CertificateException) {
                // ignore
            }
        }

        // accept the chain if it validates as a full path up to one of the bundled CAs
        try {
            // A new factory is built on every call. If truststore is null, init falls back to the
            // system default store.
            val tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmFactory.init(truststore)
            tmFactory.trustManagers.forEach {
                if (it is X509TrustManager) {
                    // Only the first X509TrustManager is consulted. If it rejects the chain, the
                    // exception is swallowed and the method reaches the throw below.
                    it.checkServerTrusted(chain, authType)
                    return
                }
            }
        } catch (e: Exception) {
        }

        // Reached when the delegate rejected the chain and the bundled store also rejected it or
        // could not be used.
        throw CertificateException("https cert verify fails")
    }

    /**
     * Returns the delegate's issuers rather than the bundled certificates, and throws a
     * NullPointerException if no delegate was found.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate?> {
        return sunJSSEX509TrustManager!!.acceptedIssuers
    }

}
