/*
 * An OkHttp interceptor that loops around chain.proceed, counting attempts from 1; maxTry of 1 or
 * less means a single attempt.
 */
package app.diag2

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sends a request up to maxTry times while it fails with an IOException or a 5xx answer; the
 * last attempt's answer or error is handed back.
 */
class RetryInterceptor(private val maxTry: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 1
        while (true) {
            try {
                val response = chain.proceed(chain.request())
                // Example with maxTry 3: a 503 then a 200 returns the 200 on the second try, and
                // three 503s return the third.
                if (response.code < 500 || attempt >= maxTry) return response
                // The discarded answer is closed to free its connection before the retry.
                response.close()
            } catch (e: IOException) {
                if (attempt >= maxTry) throw e
            }
            attempt++
        }
    }
}
