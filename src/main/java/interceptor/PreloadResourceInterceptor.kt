/*
 * Answers the page's local-server lookup request with a JSON body that holds the local server's
 * host and port, and declines every other URL.
 */
package interceptor

import com.tencent.localedit.LocalEditSDK
import web.Request
import web.Response
import codec.CacheDataCodec
import log.LocalEditLogger
import org.json.JSONObject

class PreloadResourceInterceptor : ResourceInterceptor<Request, Response>() {
    companion object {
        private const val TAG: String = "PreloadResourceInterceptor"
    }

    override fun intercept(
        url: String?,
        request: Request?
    ): Response? {
        val preloadUrl = url
        // Matching is by substring, so any URL that contains this path, with any scheme or query,
        // is answered here.
        return if (url?.contains("127.0.0.1/local_edit/getLocalServer") == true) {
            LocalEditLogger.info(TAG, "interceptResourceRequest getLocalServer start, url = $url")
            val baseUrl = LocalEditSDK.localServer.host + ":" + LocalEditSDK.localServer.port
            val jsonStr = JSONObject(mapOf("data" to baseUrl)).toString()
            val ttl = if (CacheDataCodec.shouldCache(request)) {
                30 * 24 * 60 * 60L
            } else {
                -1L
            }
            val headers = mutableMapOf<String, String>()
            // A negative TTL means no Cache-Control header is sent; the CORS header is set either
            // way, so the page can read the reply.
            if (ttl >= 0) {
                headers["Cache-Control"] = "max-age=$ttl"
            }
            headers["Access-Control-Allow-Origin"] = "*"
            val response = Response()
            response.setMimeType("application/json")
            response.setEncoding("utf-8")
            response.setBody(jsonStr.toByteArray().inputStream())
            response.setHeaders(headers)
            LocalEditLogger.info(TAG, "interceptResourceRequest getLocalServer end, url= $preloadUrl")
            response
        } else {
            null
        }
    }


    override val priority: Int = 2
}
