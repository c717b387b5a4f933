/*
 * Checks a remote service for a newer offline package for a bid, downloads the full package and
 * extracts it under basePath. updateOfflinePackage runs checkUpdate, downloadUpdate and unzip in
 * that order, stopping at the first failure and turning it into an UpdateResult error code. Each
 * step reports failure through an errorCode string, and exceptions from download and unzip are
 * caught with runCatching. Files move from download/tmp to offline_unzip_tmp and end in
 * offline_unzip/<bid>.
 */
package com.tencent.tdocsdk.offline

import androidx.annotation.Keep
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.tdocsdk.OfflineSDK
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import offline.BuilderFactory
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.truncate
import org.json.JSONObject

/**
 * basePath is the root of every working folder; apart from files on disk the instance keeps no
 * mutable state.
 */
@Keep
class OfflinePackageDownloader(val basePath: String) {
    /**
     * Either errorCode is set (a failure or NO_UPDATE) or bid, url and version come from the
     * response.
     */
    private data class CheckUpdateResult(
        val bid: String? = null,
        val url: String? = null, val version: Int? = null,
        val errorCode: String? = null, val msg: String? = ""
    )

    private data class DownloadResult(val path: String? = null, val errorCode: String? = null, val msg: String? = "")

    /**
     * updated is true only on the full success path; a NO_UPDATE check gives updated false with a
     * null errorCode.
     */
    data class UpdateResult(
        val bid: String? = null,
        val version: Int? = null,
        val updated: Boolean = false,
        val packagePath: String? = null,
        val errorCode: String? = null,
        val msg: String? = ""
    )

    private val UNZIP_ERROR = "unzip_error"
    private val DOWNLOAD_ERROR = "download_error"
    /**
     * Internal marker only; updateOfflinePackage turns it into a result without an error.
     */
    private val NO_UPDATE = "no_update"
    private val NETWORK_ERROR = "network_error"
    private val CHECK_UPDATE_ERROR = "check_update_error"

    private fun getDestPath() = "$basePath/offline_unzip"
    private fun getDownloadPath() = "$basePath/download/tmp"
    private fun getUnzipPath() = "$basePath/offline_unzip_tmp"

    /**
     * Built once per instance and shared by the check and download requests.
     */
    val client: OkHttpClient = NetOkHttpMonitor.inspectOkHttp(BuilderFactory.createBuilder())

    /**
     * Any thrown exception, including a malformed response body, becomes NETWORK_ERROR.
     */
    private fun checkUpdate(bid: String, version: String, uin: String): CheckUpdateResult {
        try {
            client.newCall(
                Request.Builder()
                    .url("https://offline-patch.example/offline/check?biz=$bid&hver=$version&&uin=${uin}&pf=3&delta=1&bsdiff=1&comp_bsdiff=1")
                    .build()
            ).execute().use {
                if (it.code != 200) {
                    return CheckUpdateResult(
                        errorCode = NETWORK_ERROR,
                        msg = "check update failed with ${it.code}"
                    )
                }

                it.body?.use { body ->
                    val json = JSONObject(body.string())
                    // A missing "r" key makes getInt throw, so that case ends as NETWORK_ERROR,
                    // not CHECK_UPDATE_ERROR.
                    val result = json.getInt("r")
                    if (result != 0) {
                        return CheckUpdateResult(
                            errorCode = CHECK_UPDATE_ERROR,
                            msg = "check update result code: $result"
                        )
                    }
                    val type = json.optInt("type")
                    // optInt gives 0 when "type" is absent, so such a response counts as no
                    // update.
                    if (type == 0) {
                        return CheckUpdateResult(errorCode = NO_UPDATE)
                    }
                    // optString gives an empty string for missing keys, so bid or url may be empty
                    // here.
                    return CheckUpdateResult(
                        bid = json.optString("bid"),
                        url = json.optString("full_package_url"),
                        version = json.optInt("version")
                    )
                } ?: return CheckUpdateResult(errorCode = NETWORK_ERROR)
            }
        } catch (error: Throwable) {
            return CheckUpdateResult(errorCode = NETWORK_ERROR)
        }
    }

    @Throws(IOException::class)
    private fun downloadUpdate(result: CheckUpdateResult): DownloadResult {
        val dir = File(getDownloadPath())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val filePath = "$dir/${result.bid}"
        // Rejects a bid that, once canonicalized, falls outside the download folder, such as
        // "../x"; the IOException reaches updateOfflinePackage's runCatching as DOWNLOAD_ERROR.
        if (!File(filePath).canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
            throw IOException("invalid package name: ${result.bid}")
        }
        // download file
        val request = Request.Builder().url(result.url!!).build()
        client.newCall(request).execute().use {
            if (it.code != 200) {
                return DownloadResult(errorCode = NETWORK_ERROR, msg = "download failed with code ${it.code}")
            }

            // The whole body is read into memory and written in one call, replacing any earlier
            // file of the same name.
            it.body?.use { body ->
                FileOutputStream(filePath).use { output -> output.write(body.bytes()) }
            } ?: return DownloadResult(errorCode = NETWORK_ERROR, msg = "body is empty")
        }

        return DownloadResult(path = filePath)
    }

    /**
     * Two passes: the download must contain <bid>.zip. For bid "doc", the archive goes into
     * offline_unzip_tmp, then offline_unzip_tmp/doc.zip into offline_unzip/doc. The temp folder
     * and downloaded file are removed only when both passes finish; a throw leaves them.
     */
    private fun unzip(bid: String, path: String): String {

        val unzippingMsg = "unzipping package for bid:${bid} ..."
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", unzippingMsg.truncate())
        OfflineResourceLoader.unzipFolder(path, getUnzipPath())
        val unzippedMsg = "unzipped first pass for bid:${bid} ..."
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", unzippedMsg.truncate())

        val destPath = "${getDestPath()}/$bid"
        OfflineResourceLoader.unzipFolder("${getUnzipPath()}/$bid.zip", destPath)
        val unzippedMsg2 = "unzipped second pass for bid:${bid} ..."
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", unzippedMsg2.truncate())
        File(getUnzipPath()).deleteRecursively()

        // 删除下载的压缩包
        File(path).deleteRecursively()

        return destPath
    }

    /**
     * Handled failures come back as an UpdateResult with errorCode set rather than as exceptions.
     */
    fun updateOfflinePackage(bid: String, version: String, uin: String): UpdateResult {
        val checkResult = checkUpdate(bid, version, uin)
        if (checkResult.errorCode != null) {
            if (checkResult.errorCode == NO_UPDATE) {
                return UpdateResult(bid = bid)
            }
            return UpdateResult(bid = bid, errorCode = checkResult.errorCode, msg = checkResult.msg)
        }
        val downloadResult = runCatching {
            downloadUpdate(checkResult)
        }
        if (downloadResult.isFailure) {
            return UpdateResult(bid = bid, errorCode = DOWNLOAD_ERROR, msg = downloadResult.exceptionOrNull()?.localizedMessage)
        }
        // Cannot throw here, since a failure already returned above.
        val result = downloadResult.getOrThrow()
        // downloadUpdate reports a non-200 status or an empty body through errorCode without
        // throwing.
        if (result.path == null || result.errorCode != null) {
            return UpdateResult(bid = bid, errorCode = DOWNLOAD_ERROR, msg = result.msg)
        }
        val unzipResult = runCatching {
            unzip(bid, result.path)
        }
        if (unzipResult.isFailure) {
            return UpdateResult(bid = bid, errorCode = UNZIP_ERROR, msg = unzipResult.exceptionOrNull()?.localizedMessage)
        }
        // version is the one the server reported, not the version passed in.
        return UpdateResult(
            bid = bid,
            version = checkResult.version,
            updated = true,
            packagePath = unzipResult.getOrNull()
        )
    }
}
