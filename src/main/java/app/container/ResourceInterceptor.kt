/*
 * For each intercepted request, asks the offline manager for a cached file matching the URL and
 * request headers and returns what it gives; a null URL returns null without asking.
 */
package app.container

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.OfflineManager

/** The container's media interceptor: serves what OfflineManager keeps in its media cache. */
class ResourceInterceptor : offline.intercept.ResourceInterceptor<WebResourceRequest, WebResourceResponse>() {
    override fun getPriority(): Int = 3

    override fun interceptRequest(url: String?, request: WebResourceRequest?): WebResourceResponse? {
        return url?.let { OfflineSDK.getManager(OfflineManager::class.java).getFileFromCache(it, request?.requestHeaders) }
    }
}
