/*
 * Extension helpers that convert between plain string maps and strings on one side and OkHttp
 * header, media type and request body types on the other.
 */
package offline

import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType
import okhttp3.RequestBody

// headers

fun Map<String, String>.toHeaders(): Headers = this.toHeaders()

/**
 * Copies each header pair into a map by index; if a name repeats, the later value overwrites the
 * earlier one, so only the last survives. Empty headers give an empty map.
 */
fun Headers.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    for (i in 0..this.size - 1) {
        val name = this.name(i)
        val value = this.value(i)
        map[name] = value
    }
    return map
}

// mediaTypes

fun String.toMediaTypeOrNull(): MediaType? = this.toMediaTypeOrNull()

// body

fun String.toRequestBody(contentType: MediaType? = null): RequestBody = this.toRequestBody(contentType)
