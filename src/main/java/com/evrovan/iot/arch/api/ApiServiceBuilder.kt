/*
 * Builds a Retrofit service proxy over an OkHttpClient set up with timeouts in seconds, optional
 * certificates for HTTPS, and interceptors. Requests pass through the optional params interceptor,
 * then a SimpleHttpLog, then the optional loggerInterceptor. The log callback forwards every
 * non-empty line to logger. At the end of each request, and only while checkNetwork reports a
 * connection, it passes an outcome category and the request path to dot.
 */
package com.evrovan.iot.arch.api

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.evrovan.iot.arch.api.https.HttpsUtils
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiServiceBuilder {
    fun <T> build(
        app: Application,
        url: String,
        classT: Class<T>,
        cerPath: String = "",
        isHttps: Boolean = false,
        connectTimeout: Long = CONNECT_TIME_OUT,
        readTimeout: Long = READ_TIME_OUT,
        writeTimeout: Long = WRITE_TIME_OUT,
        convert: Converter.Factory = GsonConverterFactory.create(),
        adapter: CallAdapter.Factory? = null,
        params: Interceptor? = null,
        loggerInterceptor: Interceptor? = null,
        wallHost: String? = null,
        isDebug: Boolean = false,
        logger: ((message: String?) -> Unit)? = null,
        dot: ((type: String, path: String) -> Unit)? = null
    ): T {
        // Offline failures are never passed to dot, because the connectivity check gates every
        // report.
        val log = SimpleHttpLog(
            { msg: String?, path: String ->
                if (!msg.isNullOrEmpty()) {
                    logger?.invoke(msg)
                    // Only the closing "<-- END HTTP" line triggers a report; a line without
                    // FAILED reports "normal".
                    if (msg.contains("<-- END HTTP") && checkNetwork(app)) {
                        if (msg.contains("<-- END HTTP FAILED")) {
                            // Types are matched by substring, and the first match wins; for
                            // example, "<-- END HTTP FAILED: java.net.UnknownHostException" gives
                            // "dns", and an unrecognized exception gives "unknown".
                            val type = if (msg.contains("UnknownHostException")) {
                                "dns"
                            } else if (msg.contains("IOException")) {
                                "io"
                            } else if (msg.contains("SocketTimeoutException")) {
                                "timeout"
                            } else if (msg.contains("ConnectException")) {
                                "connect"
                            } else {
                                "unknown"
                            }
                            dot?.invoke(type, path)
                        } else {
                            dot?.invoke("normal", path)
                        }
                    }
                }
            }
        )

        // All three timeouts are interpreted in seconds, so the defaults are 5, 10 and 10 seconds.
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
        if (isHttps) {
            // The !! operators throw NullPointerException if HttpsUtils returns no socket factory
            // or no trust manager for the certificates at cerPath.
            val sslParams = HttpsUtils.getSslSocketFactory(HttpsUtils.getCertificates(app, cerPath))
            builder.sslSocketFactory(sslParams.sSLSocketFactory!!, sslParams.trustManager!!)
            builder.hostnameVerifier(HttpsUtils.MyHostnameVerifier())
        }
        if (params != null) {
            builder.addInterceptor(params)
        }
        // OkHttp runs application interceptors in the order they were added, so the log sees each
        // request after params has handled it.
        builder.addInterceptor(log)
        if (loggerInterceptor != null) {
            builder.addInterceptor(loggerInterceptor)
        }
        // The client comes from NetOkHttpMonitor.inspectOkHttp given the builder, instead of from
        // builder.build().
        val okHttpClient = NetOkHttpMonitor.inspectOkHttp(builder)
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(convert)
        // Without an adapter, Retrofit uses its built-in call adapters.
        if (adapter != null) {
            retrofitBuilder.addCallAdapterFactory(adapter)
        }
        val retrofit = retrofitBuilder
            .client(okHttpClient)
            .build()
        // Retrofit requires url to end with "/"; otherwise baseUrl throws
        // IllegalArgumentException.
        return retrofit.create(classT)
    }

    /**
     * Returns false when there is no active network, or when the active network is not connected;
     * the lint warning about the network-state permission is suppressed.
     */
    @SuppressLint("MissingPermission")
    fun checkNetwork(context: Context): Boolean {
        val connectionManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectionManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
