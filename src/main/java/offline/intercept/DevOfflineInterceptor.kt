/*
 * Serves routed document resources from the local dev distribution directory, but only outside
 * production and only when the "apply_dev_offline" debug preference is on. Its priority of
 * Int.MAX_VALUE sorts it after every other interceptor in ascending priority order.
 */
package offline.intercept

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.truncate
import offline.debug.DebugPrefs
import tdoc.offline.OfflinePackageManager

class DevOfflineInterceptor : ResourceInterceptor<WebResourceRequest, WebResourceResponse>() {
    override fun getPriority(): Int {
        return Int.MAX_VALUE
    }

    override fun interceptRequest(url: String?, request: WebResourceRequest?): WebResourceResponse? {
        val resourceUrl = request?.url?.toString() ?: url ?: return null
        val routingManager = OfflineSDK.getManager(OfflineRoutingManager::class.java)
        val offlineEnabledUrl = routingManager.routeDocumentUrl(resourceUrl)
        // All three conditions must hold, so a URL that the routing manager does not map yields
        // null and the request is not intercepted.
        if (offlineEnabledUrl != null && !OfflineSDK.isProduction && DebugPrefs.getBoolean("apply_dev_offline")) {
            val packageManager = OfflinePackageManager
            val distDir = packageManager.getDistDir()
            val loader = OfflineResourceLoader
            val filePath = loader.getPathFromUrl(offlineEnabledUrl)
            val targetPath = "$distDir$filePath"
            // The dist directory and the URL path are joined by plain string concatenation.
            // Cacheable requests pass 2592000 (30 days in seconds) and others pass -1, and a null
            // response falls through to return null.
            val response = loader.fileResponse(targetPath, if (loader.isCacheable(request)) 2592000L else -1L)
            if (response != null) {
                OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "used offline dev package".truncate())
                return response
            }
        }
        return null
    }
}
