/*
 * An OkHttp interceptor that sends three lines for each call to the log callback: a start line, a
 * status line with elapsed milliseconds, and an end line. Each line is tagged with the URL's
 * encoded path.
 */
package com.evrovan.iot.arch.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call in the HttpLoggingInterceptor line style ("--> ", "<-- END HTTP",
 * "<-- END HTTP FAILED: <exception>") and hands every line to [log] with the request path.
 */
class SimpleHttpLog(private val log: (msg: String?, path: String) -> Unit) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        log("--> ${request.method} ${request.url}", path)
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            log("<-- END HTTP FAILED: $e", path)
            // The exception is rethrown after logging, so the caller still sees the failure and no
            // status line is logged.
            throw e
        }
        log("<-- ${response.code} ${response.message} ${request.url} (${(System.nanoTime() - start) / 1_000_000}ms)", path)
        log("<-- END HTTP", path)
        return response
    }
}
