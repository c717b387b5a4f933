/*
 * Base for interceptors that map a URL to an offline form, resolve that form to a local file and
 * build a cached response from it; subclasses supply the mapping, the path lookup and the MIME
 * type.
 */
package interceptor

import web.Request
import web.Response
import codec.CacheDataCodec

abstract class OfflineCacheInterceptor : ResourceInterceptor<Request, Response>() {
    companion object {
        private const val TTL_DAYS = 30
    }

    abstract fun resolveLocalPath(offlineEnabledUrl: String?): String?

    abstract fun toOfflineUrl(url: String?): String?

    abstract fun getMimeType(url: String?): String?

    override fun intercept(
        url: String?,
        request: Request?
    ): Response? {
        val offlineUrl = toOfflineUrl(url)
        val resolvedPath = resolveLocalPath(offlineUrl) ?: return null

        // When caching is allowed, the TTL is 30 days in seconds, which is 2,592,000; otherwise it
        // is -1.
        val ttl = if (CacheDataCodec.shouldCache(request)) {
            TTL_DAYS * 24 * 60 * 60L
        } else {
            -1L
        }

        return CacheDataCodec.buildResponse(
            resolvedPath = resolvedPath,
            ttl = ttl,
            mimeType = getMimeType(resolvedPath),
            hostUrl = url
        )
    }

    override val priority: Int = 1
}
