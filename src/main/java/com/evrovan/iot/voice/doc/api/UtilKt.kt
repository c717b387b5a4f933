/*
 * Shared helpers for the API layer: JSON text and request bodies, counting non-null arguments, and
 * converting date or duration strings to and from milliseconds. Timestamp text is parsed by trying
 * each entry of formats in order, and TimestampListAdapter writes with the first entry.
 */
@file:JvmName("UtilKt")

package com.evrovan.iot.voice.doc.api

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * 转对象到json字符串
 *
 * @param any 非空返回json字符串
 */
internal fun toJson(any: Any?): String {
    // Null gives an empty string instead of Gson's "null" text.
    if (any == null) {
        return ""
    }
    return Gson().toJson(any)
}

/**
 * 创建网络请求RequestBody
 */
internal inline fun createBody(any: Any) =
    RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), toJson(any))

internal fun countNonNull(a: Any?, b: Any?): Int =
    (if (a != null) 1 else 0) + (if (b != null) 1 else 0)

internal fun countNonNull(a: Any?, b: Any?, c: Any?): Int =
    (if (a != null) 1 else 0) + (if (b != null) 1 else 0) + (if (c != null) 1 else 0)

/**
 * Counts the non-null values among the four fixed arguments plus any extras; the two- and
 * three-argument overloads do the same for fewer values.
 */
internal fun countNonNull(a: Any?, b: Any?, c: Any?, d: Any?, vararg rest: Any?): Int {
    var count = 0
    if (a != null) {
        count++
    }
    if (b != null) {
        count++
    }
    if (c != null) {
        count++
    }
    if (d != null) {
        count++
    }
    for (shadowTag in rest) {
        if (shadowTag != null) {
            count++
        }
    }
    return count
}

internal val formats = arrayOf(
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).also {
        it.timeZone = TimeZone.getTimeZone("UTC+8")
    },
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).also {
        it.timeZone = TimeZone.getTimeZone("UTC+8")
    }
)

internal fun generateTimestamp(time: String): Long {
    return (
        if (time.contains("."))
            time.split(".").let {
                // Only a fraction longer than four characters is cut. "10:00:00.123456Z" becomes
                // "10:00:00.123Z", while "10:00:00.123Z" (four characters after the dot) is kept
                // as is.
                if (it.size > 1 && it[1].length > 4) {
                    // 毫秒部分只保留三位
                    val mill = it[1].substring(0, 3)
                    "${it[0]}.${mill}Z"
                } else {
                    time
                }
            }
        else time
    ).let innerTime@{
        // The first format that parses wins. Failures are ignored, and 0 is returned when none
        // matches.
        for (format in formats) {
            try {
                return@innerTime format.parse(it).time
            } catch (th: Throwable) {
            }
        }
        0L
    }
}

internal fun durationToString(duration: Long): String {
    val second = duration / 1_000
    val ms = duration % 1_000
    // Whole seconds print without decimals: 5000 gives "5s", 1500 gives "1.500s". The float format
    // always uses a dot as decimal separator.
    return if (ms == 0L)
        "${second}s"
    else "%.3fs".format(Locale.US, duration.toFloat() / 1_000)
}

/**
 * Inverse of durationToString: the last character is dropped and the rest is read as seconds, so
 * "1.500s" gives 1500.
 */
internal fun generateDuration(string: String): Long =
    (string.substring(0, string.length - 1).toFloat() * 1_000).toLong()
