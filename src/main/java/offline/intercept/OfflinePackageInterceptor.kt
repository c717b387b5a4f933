/*
 * Serves resources from downloaded offline packages identified by a bid, validating a package
 * before reading from it. The current bid is stored together with a validity flag that is set
 * whenever setBid switches it. interceptRequest can switch the bid through the routing manager's
 * secret-id or custom rules, then uses the bid parsed from the URL or, failing that, the current
 * one. findExistingPackageResource checks disable rules, validity, file presence and file
 * integrity before returning an absolute path, which interceptRequest turns into a file response.
 * Invalid, expired or incomplete packages are deleted as a side effect of these checks.
 */
package offline.intercept

import android.text.TextUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.OfflineManager
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import offline.BidResolver
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.safeDecode
import offline.truncate
import tdoc.offline.BidHolder
import tdoc.offline.OfflinePackageManager

class OfflinePackageInterceptor : ResourceInterceptor<WebResourceRequest, WebResourceResponse>(), BidHolder {
    /**
     * Holds the cached result of isBidPackageUsable for the current bid. It is refreshed only in
     * setBid, so requests for that bid skip re-validation.
     */
    private var bidValid: Boolean = false

    @Volatile
    private var bid: String = ""

    override fun setBid(id: String) {
        // Setting the same bid again does nothing, so repeated calls from interceptRequest neither
        // re-validate nor reset the updater.
        if (bid == id) {
            return
        }
        val previousBid = bid
        bid = id
        bidValid = isBidPackageUsable(bid)
        // bid离线包不可用时标记失效
        if (!bidValid) {
            // An unusable bid is still stored as current. Its package is removed from the updater
            // with code 3, and its requests return null until the bid changes.
            OfflinePackageManager.updater.removePackage(bid, 3)
        }
        val log =
            "bid switched from: $previousBid -> $id"
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), log.truncate())
        // Each real switch resets and then releases the updater on an IO coroutine. Failures are
        // only logged, and setBid returns without waiting.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                OfflinePackageManager.updater.reset()
                OfflinePackageManager.updater.release()
            } catch (e: Exception) {
                val msg = "setID failed: ${e.message}"
                OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), msg.truncate())
            }
        }
    }

    override fun getBid(): String = bid

    override fun getPriority(): Int = 4

    /**
     * Returns true only when the package exists (possibly after promoting a newly downloaded one),
     * has a readable config and has not expired. A missing config or an expired package also
     * deletes the package.
     */
    private fun isBidPackageUsable(bid: String) : Boolean {
        val packageManager = OfflinePackageManager
        // check offline package exists
        if (!packageManager.hasOfflinePackage(bid)) {
            val log = "setID offline package for $bid not exists, check if new package exists"
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            if (!packageManager.updateExistingPackageFromNewPackage(bid)) {
                val log2 = "tryGetResourceFromExistingPackage new offline package for $bid not exists"
                OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), log2.truncate())
                return false
            }
        }
        val config = packageManager.readConfig(bid)
        if (config == null) {
            val log = "setID config not exists for $bid"
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            packageManager.deleteOfflinePackage(bid, "error")
            return false
        }
        val expireTimestamp = config.optLong("expired", 0)
        val now = System.currentTimeMillis()
        // The value is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds. A config without "expired" gives 0, which is below any current time, so
        // that package is deleted as expired; a timestamp equal to now still passes.
        if (expireTimestamp < now) {
            val log =
                "setID offline package expired for $bid, clear expired package expired:$expireTimestamp now:$now"
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            packageManager.deleteOfflinePackage(bid, "expired")
            return false
        }
        return true;
    }
    override fun interceptRequest(url: String?, request: WebResourceRequest?): WebResourceResponse? {
        val startTimeMs = System.currentTimeMillis()
        val resourceUrl = request?.url?.toString() ?: url ?: return null
        val log = "interceptResourceRequest for $resourceUrl, current bid:$bid"
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), log.truncate())
        // 一些逻辑，不论离线包是否可用，都要走下去
        val routingManager = OfflineSDK.getManager(OfflineRoutingManager::class.java)
        val routedUrl = routingManager.routeDocumentUrl(resourceUrl)
        val log2 = "routed url:$url to $routedUrl"
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), log2.truncate())

        // bid因为secretId而动态转变
        val bidBySecretId = routingManager.getBidBySecretId(url.getDocId())
        if (bidBySecretId != null) {
            setBid(bidBySecretId)
        }
        // bid因为自定义规则而动态转变
        val bidFromCustom = routingManager.getBidFromCustom(resourceUrl)
        if (bidFromCustom != null) {
            setBid(bidFromCustom)
        }
        // 从url解析bid，解析不到则使用当前bid
        val targetBid = BidResolver.extractBid(url) ?: bid

        if (targetBid.isEmpty()) {
            // bid is empty, don't intercept
            return null
        }
        // Only a non-null, non-empty path is served; otherwise the request is not intercepted.
        val filePath = findExistingPackageResource(targetBid, routedUrl)
        if (filePath?.isNotEmpty() == true) {
            val offlineResourceLoader = OfflineResourceLoader
            val cacheForever = offlineResourceLoader.isCacheable(request)
            val response = offlineResourceLoader.fileResponse(
                filePath,
                if (cacheForever) {
                    // 2592000 seconds is 30 days; non-cacheable requests pass -1.
                    2592000L
                } else {
                    -1L
                })
            val msg = "interceptResourceRequest completeFilePath $filePath cost:${System.currentTimeMillis() - startTimeMs}ms"
            OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), msg.truncate())
            return response;
        }
        val msg = "interceptResourceRequest resourceUrl $resourceUrl no response cost:${System.currentTimeMillis() - startTimeMs}ms"
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), msg.truncate())
        return null;
    }

    /**
     * Checks run in order: disable map, package validity, derived path, file presence, then file
     * integrity. The first failure returns null, and several of these failures delete the package.
     */
    private fun findExistingPackageResource(bid: String, offlineEnabledUrl: String): String? {
        val start = System.currentTimeMillis()
        // verify disableUseOfflinePackage4BidMap
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this),
            "tryGetResourceFromExistingPackage disableUseOfflinePackage4Bid config ${OfflineSDK.disableUseOfflinePackage4BidMap}".truncate()
        )
        // Any entry in the disable map blocks the bid. Only a true value also deletes its package,
        // so a false value blocks the bid without deleting it.
        if (OfflineSDK.disableUseOfflinePackage4BidMap.containsKey(bid)) {
            val log = "tryGetResourceFromExistingPackage disableUseOfflinePackage4Bid for $bid"
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            if (OfflineSDK.disableUseOfflinePackage4BidMap[bid] == true) {
                OfflinePackageManager.deleteOfflinePackage(bid, "error")
            }
            return null
        }
        // The current bid relies on the flag cached by setBid. Any other bid is checked by
        // isBidPackageUsable on each call, and that check can delete its package.
        if (bid == this.bid && !bidValid) {
            val log = "tryGetResourceFromExistingPackage currentBidIsValid is false, bid $bid, offlineEnabledUrl:" + offlineEnabledUrl.safeDecode()
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            return null
        }
        if (bid != this.bid && !isBidPackageUsable(bid)) {
            val log = "tryGetResourceFromExistingPackage bidOfflinePackageIsValid is false, bid $bid, offlineEnabledUrl:" + offlineEnabledUrl.safeDecode()
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            return null
        }
        val offlineResourceLoader = OfflineResourceLoader
        val filePath = offlineResourceLoader.getPathFromUrl(offlineEnabledUrl)
        if (filePath.isEmpty()) {
            val log = "tryGetResourceFromExistingPackage invalid path: " + offlineEnabledUrl.safeDecode()
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            return null
        }
        val offlinePackageManager = OfflinePackageManager
        // The lookup takes the path relative to the package root; null means the file is not in
        // the package.
        val completeFilePath = offlinePackageManager.getPackageFilePath(bid, filePath)
        if (completeFilePath == null) {
            val log = "tryGetResourceFromExistingPackage no file for url " + offlineEnabledUrl.safeDecode() + " within offline package " + bid
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            // check if bid needVerifyCompleteBidFileList
            if (OfflineSDK.needVerifyCompleteBidFileList.contains(bid)) {
                val log = "tryGetResourceFromExistingPackage needVerifyCompleteBidFileList contains bid $bid filePath：$filePath"
                OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), log.truncate())
                val verifyJson = OfflineSDK.getManager(OfflineManager::class.java).getVerifyJson(bid)
                if (verifyJson == null) {
                    OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "tryGetResourceFromExistingPackage verifyJson not exists".truncate())
                    OfflinePackageManager.deleteOfflinePackage(bid, "error")
                    return null
                }
                val verifyFileHash = verifyJson.optString(filePath)
                // verifyFileHash为空，表示当前文件不在需要verify的文件列表中
                val reportKeyEventParams = mutableMapOf<String, Any>()
                reportKeyEventParams["bid4VerifyFile"] = bid
                reportKeyEventParams["filePath4VerifyFile"] = filePath
                if (TextUtils.isEmpty(verifyFileHash)) {
                    OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "tryGetResourceFromExistingPackage filePath:$filePath not in verify list".truncate())
                    OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "tryGetResourceFromExistingPackage needVerifyCompleteBidFileList not contains bid $bid".truncate())
                    // 增加上报内容
                    reportKeyEventParams["needReload4VerifyFile"] = "false"
                } else {
                    OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), "tryGetResourceFromExistingPackage filePath:$filePath in verify list and not in offlinePackage".truncate())
                    // 需要重新下载的文件，增加上报内容，并删除bid包
                    reportKeyEventParams["needReload4VerifyFile"] = "true"
                    // 记录触发verifyBidFileReport的原因
                    reportKeyEventParams["reloadReason4VerifyFile"] = "Android getResourceFromExistingPackage error"
                    OfflinePackageManager.deleteOfflinePackage(bid, "error")
                    OfflinePackageManager.updater.removePackage(bid, 3);
                    OfflinePackageManager.updater.removePackage(bid, 3)
                }
                // 上报关键事件verifyBidFileReport
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        OfflinePackageManager.reporter.recordEvent("verifyBidFileReport", reportKeyEventParams, true, 0L)
                    } catch (e: Exception) {
                        "tryGetResourceFromExistingPackage reportEvent failed: ${e.message}".let {
                            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), it.truncate())
                        }
                    }
                }
            }
            return null
        }
        // A file that exists but fails verifyFile for this bid is not served, though the package
        // itself is kept.
        if (!offlinePackageManager.verifyFile(filePath, bid)) {
            val log = "tryGetResourceFromExistingPackage file has been modified path:" + offlineEnabledUrl.safeDecode() + " " + bid
            OfflineSDK.logger.e("tdocOfflineSdk_" + getClassTag(this), log.truncate())
            return null
        }
        val log = "tryGetResourceFromExistingPackage using offline resource from existing package for " + offlineEnabledUrl.safeDecode() + " " + bid + " cost:" + (System.currentTimeMillis() - start) + "ms"
        OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), log.truncate())
        return completeFilePath
    }
}
