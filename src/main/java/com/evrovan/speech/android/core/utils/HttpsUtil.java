/*
 * Builds a TLS socket factory from optional trust certificates and an optional client key store.
 * The certificates go into a fresh in-memory key store, whose trust managers are passed to the SSL
 * context. The BKS store supplies the key managers only when both it and its password are given.
 * Any failure along the way comes back as one IllegalStateException wrapping the cause.
 */
package com.evrovan.speech.android.core.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Makes the TLS socket factory of the SDK's channels: the given certificates are trusted, and a
 * BKS key store, if given, supplies the client key; with no certificates the platform's default trust is used.
 */
public class HttpsUtil {

    public static SSLSocketFactory getSSLSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = null;
            if (certificates != null && certificates.length > 0) {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store, ready to take the certificates.
                trustStore.load(null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    // Each certificate is stored under its index, so three streams become cert0,
                    // cert1 and cert2; a stream that is not an X.509 certificate fails the whole
                    // call.
                    trustStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trustStore);
                trustManagers = tmf.getTrustManagers();
            }
            KeyManagerFactory kmf = null;
            if (bksFile != null && password != null) {
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(bksFile, password.toCharArray());
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The same password opens the store and unlocks its keys.
                kmf.init(keyStore, password.toCharArray());
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // A null key or trust manager array makes the context fall back to its default for
            // that part; the null random source picks the default as well.
            context.init(kmf == null ? null : kmf.getKeyManagers(), trustManagers, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class UnSafeTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
