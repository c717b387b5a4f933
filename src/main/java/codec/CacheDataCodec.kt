/*
 * Turns a file path into a web Response with an open CORS header and an optional cache lifetime.
 * It also offers the local-edit URL check, the GET check and the null-to-empty decode.
 */
package codec

import web.Request
import web.Response
import java.io.File
import java.io.FileInputStream
import java.net.URLConnection

/** Builds the local-edit interceptors' file responses and tells local-edit URLs apart. */
object CacheDataCodec {
    val codec = this

    /** A local-edit page URL, e.g. https://host/local_edit/... or ...?local_edit=1. */
    fun isLocalEditUrl(url: String?): Boolean = url?.contains("local_edit") == true

    /** Only plain GETs (no method given counts as GET) are worth caching. */
    fun shouldCache(request: Request?): Boolean = request?.method == null || request.method.equals("GET", true)

    /**
     * Sends no Cache-Control header and lets the file name choose the MIME type.
     */
    fun buildResponse(path: String): Response? = buildResponse(path, -1L, null, null)

    /** A ttl below 0 sends no Cache-Control; hostUrl, when given, is allowed as CORS origin. */
    fun buildResponse(resolvedPath: String, ttl: Long, mimeType: String?, hostUrl: String?): Response? {
        val file = File(resolvedPath)
        // A missing path or a directory gives null, not an empty response.
        if (!file.isFile) return null
        val headers = mutableMapOf("Access-Control-Allow-Origin" to "*")
        if (ttl >= 0) headers["Cache-Control"] = "max-age=$ttl"
        return Response().apply {
            // For example, page.html gives text/html. A name the platform cannot map falls back to
            // application/octet-stream.
            setMimeType(mimeType ?: URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
            setEncoding("utf-8")
            setHeaders(headers)
            // The stream opened here is handed to the Response and is not closed in this method.
            setBody(FileInputStream(file))
        }
    }

    /** Cached pad data is kept as plain text; null stays null. */
    fun decode(data: String?): String = data.orEmpty()
}
