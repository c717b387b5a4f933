/*
 * Answers requests from the in-memory code cache, keyed by the resource path derived from the URL.
 * A response is built from the cached value's stream and its stored MIME type.
 */
package offline.intercept

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.WebResourceMemoryCacheManager
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.safeDecode
import offline.truncate

class MemoryCacheInterceptor: ResourceInterceptor<WebResourceRequest, WebResourceResponse>() {

    override fun getPriority(): Int {
        return 5
    }

    override fun interceptRequest(url: String?, request: WebResourceRequest?): WebResourceResponse? {
        val resourceUrl = request?.url?.toString() ?: url ?: return null
        val resourceLoader = OfflineResourceLoader
        val filePath = resourceLoader.getPathFromUrl(resourceUrl)
        // An empty path cannot serve as a cache key, so it is logged as an error and the request
        // is not intercepted.
        if (filePath.isEmpty()) {
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "invalid path: ${resourceUrl.safeDecode()}".truncate())
            return null
        }
        val cacheManager = OfflineSDK.getManager(WebResourceMemoryCacheManager::class.java)
        val cachedResource = cacheManager.codeCache[filePath]
        if (cachedResource != null) {
            val headers = mutableMapOf<String, String>()
            // Only cacheable requests get the 30-day Cache-Control header; all others get an empty
            // header map.
            if (resourceLoader.isCacheable(request)) {
                headers["Cache-Control"] = "max-age=2592000" // Cache for 30 days
            }
            return resourceLoader.buildResponse(cachedResource.value.inputStream(), cachedResource.mimeType, headers = headers)
        }
        // A cache miss is not treated as an error; returning null just means this interceptor does
        // not answer.
        return null
    }
}
