/*
 * Holds shared networking helpers for the diagnostics code: a server-aligned clock, JSON
 * conversion through one lazily built Gson, request ids, signed headers, connectivity checks, a
 * JSON POST helper and a UTF-8 length limiter. The clock is kept as an offset added to
 * SystemClock.elapsedRealtime, so serverTime keeps advancing with the monotonic clock and syncTime
 * only replaces the offset. post prefixes every url with cgiHost, so initCgiHost must run before
 * the first post or the lateinit read throws. syncTime reports large clock gaps through
 * UploadReporter.reportEvent.
 */
package app.diag2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object NetworkMonitor2 {

    /**
     * Seconds to add to elapsed realtime to get wall-clock seconds; it starts from the device
     * clock and is replaced by syncTime.
     */
    internal var timeOffset: Long
    private val requestIds = AtomicInteger(1)
    internal lateinit var cgiHost: String

    init {
        // Both clocks are truncated to whole seconds before subtracting, so the offset can be off
        // from the exact one by up to about a second.
        timeOffset = System.currentTimeMillis() / 1000 - SystemClock.elapsedRealtime() / 1000
    }

    internal val serverTime: Long
        get() = SystemClock.elapsedRealtime() / 1000 + timeOffset

    private val gsonHolder: Lazy<Gson> = lazy { Gson() }

    @Throws(JsonSyntaxException::class)
    internal fun <T> fromJson(json: String, classOfT: Class<T>): T =
            gsonHolder.value.fromJson(json, classOfT) ?: throw JsonSyntaxException("empty")

    internal fun toJson(value: Any): String = gsonHolder.value.toJson(value)

    /**
     * Ids start at 1 and come from an atomic counter, so concurrent callers each get a distinct
     * value; past Int.MAX_VALUE the counter wraps to negative values.
     */
    internal fun nextRequestId(): Long = requestIds.getAndIncrement().toLong()

    @Throws(IOException::class)
    internal fun buildSignedHeaders(appId: String, appKey: String, content: String): Map<String, String> {
        // The signature is CosCrypto.sign over the content and appKey, passed through
        // CosCrypto.encode; an IOException from either goes straight to the caller.
        val signature = CosCrypto.encode(CosCrypto.sign(content, appKey))

        return mapOf(
                "AppId" to appId,
                "Signature" to signature
        )
    }

    internal fun isNetworkAvailable(context: Context): Boolean {
        var available = false
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // From Android Q the active network counts only when it has a Wi-Fi, cellular, Bluetooth
        // or Ethernet transport; earlier versions use NetworkInfo.isAvailable. A missing service
        // or no active network leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            connectivityManager?.run {
                getNetworkCapabilities(activeNetwork)?.run {
                    available = (NetworkMonitor.hasTransport(this, NetworkCapabilities.TRANSPORT_WIFI) ||
                            NetworkMonitor.hasTransport(this, NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            NetworkMonitor.hasTransport(this, NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                            NetworkMonitor.hasTransport(this, NetworkCapabilities.TRANSPORT_ETHERNET))
                }
            }
        } else {
            connectivityManager?.run {
                activeNetworkInfo?.run {
                    available = isAvailable
                }
            }
        }

        return available
    }

    internal fun isMeteredNetwork(context: Context): Boolean {
        if (!isNetworkAvailable(context)) {
            // With no usable network the answer is metered (true), as it also is when the
            // connectivity service is missing.
            return true
        }

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        return connectivityManager?.isActiveNetworkMetered ?: true
    }

    @Throws(IOException::class)
    internal fun post(url: String, headers: Map<String, String>, content: String, maxRetry: Int = 0): String {
        val requestBody = content.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val requestBuilder = Request.Builder().url("$cgiHost$url").post(requestBody)
        for ((key, value) in headers) {
            requestBuilder.addHeader(key, value)
        }
        val request = requestBuilder.build()
        val clientBuilder = OkHttpClient.Builder()
        // The default maxRetry of 0, or a value of 1, adds no RetryInterceptor, so the call runs
        // once.
        if (maxRetry > 1) {
            clientBuilder.addInterceptor(RetryInterceptor(maxRetry))
        }
        // A new client is built on every call and passed through NetOkHttpMonitor.inspectOkHttp
        // before use.
        val client = NetOkHttpMonitor.inspectOkHttp(clientBuilder)
        // The response and its body are both closed by use; the whole body is read as a string
        // whatever the HTTP status, and only a missing body throws.
        client.newCall(request).execute().use { response ->
            return response.body?.use { body -> body.string() }
                    ?: throw IOException("response.body() is null")
        }
    }

    internal fun initCgiHost(env: String) {
        cgiHost = env
    }

    internal fun syncTime(timeInSec: Long) {
        // A gap above 1800 seconds between the given time and the device clock is reported as
        // event 769 with the signed difference; for server 10000 and device 7000, extra1 is 3000.
        // The offset is replaced either way.
        if (abs(timeInSec - System.currentTimeMillis() / 1000) > 1800) {
            // Too much time difference
            val extra1 = timeInSec - System.currentTimeMillis() / 1000
            UploadReporter.reportEvent(769, mapOf("extra1" to extra1))
        }
        timeOffset = timeInSec - SystemClock.elapsedRealtime() / 1000
    }

    @JvmStatic
    internal fun cutTo(text: String, limit: Int): String {
        // check throws IllegalStateException for any limit below 4.
        check(limit >= 4) { "expect limit >= 4, but $limit" }
        // Text of at most a quarter of limit chars is returned untouched without being encoded.
        if (text.length <= limit / 4) {
            return text
        }
        val shortContent = if (text.length > limit) {
            text.substring(0, limit)
        } else {
            text
        }
        // Cutting to limit chars does not bound UTF-8 bytes: for limit 500, 200 three-byte
        // characters make 600 bytes, so the first 497 bytes (limit - 3) are decoded back into a
        // string, while 600 ASCII chars become 500 chars and 500 bytes and are returned as cut.
        val bytes = shortContent.toByteArray(Charsets.UTF_8)

        return if (bytes.size > limit) {
            String(bytes, 0, limit - 4 + 1, Charsets.UTF_8)
        } else {
            shortContent
        }
    }
}
