/*
 * Serves a request from the SDK cache when the decoded URL has a cached file path, and otherwise
 * declines by returning null.
 */
package interceptor

import android.net.Uri
import com.tencent.localedit.LocalEditSDK
import web.Request
import web.Response
import codec.CacheDataCodec
import log.LocalEditLogger

internal class MediaResourceInterceptor : ResourceInterceptor<Request, Response> () {

    companion object {
        private const val TAG: String = "MediaResourceInterceptor"
    }
    
    override fun intercept(url: String?, request: Request?): Response? {
        // The URL is percent-decoded before the lookup, so it is matched against cache keys in its
        // decoded form.
        val decodeUrl = Uri.decode(url)
        val cachePath: String? = LocalEditSDK.cache.getCachePath(decodeUrl)
        
        if (!cachePath.isNullOrEmpty()) {
            LocalEditLogger.debug(TAG, "interceptResourceRequest url=$url, decodeUrl=$decodeUrl")
            return CacheDataCodec.buildResponse(cachePath)
        }
        
        return null
    }

    override val priority: Int = 2
}
