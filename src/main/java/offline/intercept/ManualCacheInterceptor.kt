/*
 * Serves manually downloaded resources by matching the MD5 hash of the request URL against file
 * names under the manual download directory. That directory holds one folder per document id, and
 * each of those holds folders named after a media type. A hit is found by hashing the URL, picking
 * the document folders, then scanning their type folders. A request whose referer carries a
 * document id searches only that document's folder; otherwise every document folder is tried and
 * the first match wins.
 */
package offline.intercept

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocId
import offline.FileUtils2
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.toMediaTypeOrNull
import offline.truncate
import tdoc.offline.OfflinePackageManager
import java.io.File

class ManualCacheInterceptor : ResourceInterceptor<WebResourceRequest, WebResourceResponse>() {

    override fun getPriority(): Int = 2

    override fun interceptRequest(url: String?, request: WebResourceRequest?): WebResourceResponse? {
        val resourceUrl = request?.url?.toString() ?: url ?: return null
        val manualDownloadDir = java.io.File(OfflinePackageManager.getManualDir())
        if (!manualDownloadDir.exists()) {
            return null
        }
        // If the URL cannot be hashed, the request is not intercepted.
        val cacheKey = hashUrl(resourceUrl) ?: return null
        val referer = request?.requestHeaders?.get("referer")
        val secretId = referer.getDocId()
        return if (secretId !=null ) {
            findCachedFile(cacheKey, java.io.File(manualDownloadDir.absolutePath, secretId))
        } else {
            // File.listFiles gives no guaranteed order, so when several document folders hold the
            // same hash, which one gets served is not fixed.
            manualDownloadDir.listFiles()?.firstNotNullOfOrNull {
                findCachedFile(cacheKey, it)
            }
        }
    }

    fun findCachedFile(cacheKey: String, cacheForDocDir: File): WebResourceResponse? {
        // 遍历secretId目录下各类型目录,如果有文件名等于resourceUrl md5，则使用该文件
        if (cacheForDocDir.exists() && cacheForDocDir.isDirectory) {
            cacheForDocDir.listFiles()?.forEach { subDir ->
                if (subDir.isDirectory) {
                    subDir.listFiles()?.firstOrNull { file ->
                        file.name == cacheKey
                    }?.let { matchFile ->
                        val mediaType = run {
                            val rawTypeName = subDir.name
                            if (rawTypeName.contains("_")) {
                                rawTypeName
                            } else {
                                null
                            }
                        }?.replace("_", "/") ?: "${subDir.name}/*"
                        // For files in the "image" folder, the type is sniffed from the file
                        // content instead of taken from the folder name.
                        val contentType = if(subDir.name == "image") {
                            OfflinePackageManager.detectMimeType {
                                matchFile.inputStream()
                            }
                        } else {
                            mediaType
                        }
                        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "found file for manual cache ${matchFile.name} for ${cacheForDocDir.name} with contentType $contentType".truncate())
                        // This return exits findCachedFile itself because forEach is inline, so
                        // the first matching file in any type folder ends the scan.
                        return OfflineResourceLoader.buildResponse(
                            matchFile.inputStream().buffered(),
                            contentType.toMediaTypeOrNull().toString()
                        )
                    }
                }
            }
        }
        return null
    }

    protected fun hashUrl(url: String): String? {
        return FileUtils2.hashString(url, "MD5")
    }
}
