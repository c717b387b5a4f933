/*
 * Keeps offline web packages for each bid under the app's files directory. A new copy goes into a
 * staging directory named bid_new before it replaces the live bid directory. That copy comes
 * either from the updater's download, which handleDownloadResult renames in, or from a zip bundled
 * in assets, which is copied and then unzipped. updateExistingPackageFromNewPackage makes the
 * staged copy live only when its config.json version is higher than the live one. Removed packages
 * are renamed to bid_type_timestamp and deleted later on the worker handler, and most methods that
 * change files lock on the object.
 */
package tdoc.offline

import android.graphics.BitmapFactory
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Base64
import app.offline2.OfflineBridge
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.OfflineManager
import offline.debug.DebugPrefs
import offline.AppRuntime
import offline.FileUtils2
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.truncate
import org.json.JSONObject
import app.webview2.EventSink
import app.webview2.VipReporter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object OfflinePackageManager {

    /**
     * Receives status 1 after a staged package becomes live, and status 2 after a package is
     * removed for any reason other than being replaced by a newer one.
     */
    interface OfflinePackageStatusListener {
        fun onOfflinePackageStatusChanged(bid: String, status: Int)
    }

    /**
     * Volatile covers only replacing the set reference; the set itself is iterated without a lock
     * whenever a status change is broadcast.
     */
    @Volatile
    var listeners: MutableSet<OfflinePackageStatusListener> = mutableSetOf()

    /**
     * Root for every path below: resources/h5 for packages, resources/cache for uid-scoped caches
     * and dev_offline for developer zips, so changing it moves all of them at once.
     */
    var basePath: String = OfflineSDK.applicationContext.filesDir.absolutePath

    /**
     * Backend for downloads; downloadPackage is expected to call its callback with a
     * DownloadPackageResult, and removePackage is called with reason 3 after a hash mismatch.
     */
    interface OfflineUpdater {
        fun downloadPackage(bid: String, version: Int, callback: ((DownloadPackageResult) -> Unit)?)
        fun removePackage(bid: String, reason: Int)
        fun initialize()
        fun reset()
        fun release()
    }

    /**
     * All fields are nullable; handleDownloadResult treats a non-empty error, updated other than
     * true, an empty packagePath and a null bid as four separate failures, checked in that order.
     */
    data class DownloadPackageResult(
        val bid: String?,
        val error: String?,
        val updated: Boolean?,
        val version: Int?,
        val packagePath: String?
    )

    /**
     * Both default to the same bridge object and can be replaced before any download or
     * verification runs.
     */
    var updater: OfflineUpdater = OfflineBridge
    var reporter: EventSink = OfflineBridge

    /**
     * Bids with a download in flight, guarded by synchronized(this) in updateOfflinePackage; a bid
     * is added before the download starts and removed in the download callback.
     */
    val downloadingBids: MutableSet<String> = mutableSetOf()

    private val TAG: String
        get() = "tdocOfflineSdk_" + getClassTag(this)

    // Falls back to printStackTrace when the logger itself fails
    private fun logError(e: Throwable, msg: String) {
        runCatching {
            OfflineSDK.logger.printErrStackTrace(TAG, e, msg.truncate())
        }.onFailure {
            e.printStackTrace()
        }
    }

    /**
     * Stages a finished download: once the result passes validation, any leftover bid_new
     * directory is wiped and recreated, and the delivered path is renamed onto it. Returns true
     * only when that rename succeeds. Every failure except "no update" is reported with an
     * errorMsg. It does not make the package live; updateOfflinePackage does that afterwards when
     * this returns true.
     */
    @Synchronized
    fun handleDownloadResult(result: DownloadPackageResult): Boolean {
        OfflineSDK.logger.i(TAG, "onOfflinePackageDownloaded result:${result}".truncate())
        // A missing bid or version is sent as an empty string, so the report map never holds a
        // null.
        val d = mutableMapOf<String, Any>(
            "bid" to (result.bid ?: ""),
            "version" to (result.version ?: ""),
        )
        if (!result.error.isNullOrEmpty()) {
            OfflineSDK.logger.e(
                TAG,
                "download offline package for ${result.bid} failed: ${result.error}".truncate()
            )
            d["errorMsg"] = result.error
            VipReporter.trackEvent("tdoc_sdk_offline_update", d, false)
            return false
        } else if (result.updated != true) {
            OfflineSDK.logger.d(TAG, "offline package for ${result.bid} has no update".truncate())
            return false
        } else if (result.packagePath.isNullOrEmpty()) {
            OfflineSDK.logger.e(
                TAG,
                "offline package for ${result.bid} downloaded but path not provided".truncate()
            )
            d["errorMsg"] = "noPackagePath"
            VipReporter.trackEvent("tdoc_sdk_offline_update", d, false)
            return false
        } else if (result.bid == null) {
            OfflineSDK.logger.e(
                TAG,
                "offline package for ${result.bid} downloaded but bid not provided".truncate()
            )
            d["errorMsg"] = "noBid"
            VipReporter.trackEvent("tdoc_sdk_offline_update", d, false)
            return false
        }
        // Deleting and recreating the directory first means the rename targets a fresh bid_new,
        // with no files left from an earlier staged copy.
        val newOfflineDir = File(getNewPackageDir(result.bid))
        if (newOfflineDir.exists()) {
            newOfflineDir.deleteRecursively()
        }
        newOfflineDir.mkdirs()

        // 移交manager文件
        if (!File(result.packagePath).renameTo(newOfflineDir)) {
            d["errorMsg"] = "renameFailed"
            OfflineSDK.logger.e(
                TAG,
                "onOfflinePackageUpdated moved from ${result.packagePath}-> ${newOfflineDir.absolutePath} for bid:${result.bid} failed".truncate()
            )
            VipReporter.trackEvent("tdoc_sdk_offline_update", d, false)
            return false
        }

        OfflineSDK.logger.d(
            TAG,
            "onOfflinePackageUpdated moved from ${result.packagePath}-> ${newOfflineDir.absolutePath} for bid:${result.bid}".truncate()
        )

        return true
    }

    /**
     * A package counts as present only when the bid's directory exists, is a directory and has at
     * least one entry; callers treat an empty or missing directory as absent and fall back to
     * staging or assets.
     */
    @Synchronized
    fun hasOfflinePackage(bid: String): Boolean {
        val pkgDirectory = File(getPackageDir(bid))
        return pkgDirectory.let { it.exists() && it.isDirectory && (it.listFiles()?.isNotEmpty() == true) }
    }

    /**
     * Walks every top-level entry under assets/html5 and treats each name as a bid; a failure for
     * one bid is logged and does not stop the rest.
     */
    fun updateExistingPackagesFromAssets() {
        val assets = OfflineSDK.applicationContext.assets
        assets.list("html5")?.forEach {
            try {
                updateExistingPackageFromAssetPackage(it)
            } catch (e: Throwable) {
                logError(e, "updateExistingPackageFromAssetPackage failed for $it")
            }
        }
    }

    /**
     * Installs the zip bundled at assets/html5/bid/bid.zip when its config.json is unexpired and
     * newer than the live package. The steps are: copy it to h5/bid.zip, unzip it into bid_new,
     * delete the zip, then make it live through updateExistingPackageFromNewPackage. Returns false
     * at the first failed guard without touching the live package.
     */
    @Synchronized
    fun updateExistingPackageFromAssetPackage(bid: String): Boolean {
        // Same gate as updateOfflinePackage: always on in production, and elsewhere only when the
        // debug preference is set.
        if (!(OfflineSDK.isProduction || DebugPrefs.getBoolean("enable_auto_offline_update"))) {
            OfflineSDK.logger.d(TAG, "auto update offline package is disabled".truncate())
            return false
        }
        OfflineSDK.logger.i(TAG, "updateExistingPackageFromAssetPackage for $bid".truncate())
        val nowTime = System.currentTimeMillis()
        val assetPackageConfig = OfflinePackageManager.getAssetConfig(bid)
        if (assetPackageConfig == null) {
            OfflineSDK.logger.d(
                TAG,
                "updateExistingPackageFromAssetPackage asset offline package config not found for $bid".truncate()
            )
            return false
        }
        // expired is compared against System.currentTimeMillis, so it is read as epoch
        // milliseconds; a missing key gives 0, which is always in the past, so a config without
        // expired never installs.
        val assetPackageExpiredTime = assetPackageConfig.optLong("expired", 0)
        if (assetPackageExpiredTime < nowTime) {
            OfflineSDK.logger.d(
                TAG,
                "updateExistingPackageFromAssetPackage asset offline package expired for $bid".truncate()
            )
            return false
        }
        // A missing or unreadable live config counts as version 0, so any asset with version 1 or
        // higher wins. Example: live 5 with asset 7 continues; live 7 with asset 7 stops.
        val existingPackageVersion =
            OfflinePackageManager.readConfig(bid)?.optInt("version", 0) ?: 0
        val assetPackageVersion = assetPackageConfig.optInt("version", 0)

        if (existingPackageVersion < assetPackageVersion) {
            // 已下载的版本小于assets给出的版本，解压assets中的版本并升级
        } else {
            OfflineSDK.logger.d(
                TAG,
                ("updateExistingPackageFromAssetPackage asset offline package is out dated " +
                            "$bid existingPackageVersion:$existingPackageVersion assetPackageVersion:$assetPackageVersion").truncate()
            )
            return false
        }
        // An existing bid_new is left for updateExistingPackageFromNewPackage rather than
        // overwritten, so a staged download is never replaced by the bundled copy.
        val newPackage = File(getNewPackageDir(bid))
        if (newPackage.exists()) {
            OfflineSDK.logger.d(
                TAG,
                "updateExistingPackageFromAssetPackage new offline package exists for $bid".truncate()
            )
            return false
        }
        val assetPath = "html5/${bid}/${bid}.zip"

        // The temporary zip sits beside the package directories as h5/bid.zip, and any copy left
        // from a previous run is removed first.
        val tmpPackagePath = "${getH5Dir()}${File.separator}${bid}${".zip"}"
        val tmpPackage = File(tmpPackagePath)
        if (tmpPackage.exists()) {
            tmpPackage.delete()
        }
        // Storage is checked twice, before the copy and again before unzipping, since the copied
        // zip itself takes space.
        if (!hasEnoughStorage()) {
            OfflineSDK.logger.d(
                TAG,
                "updateExistingPackageFromAssetPackage Insufficient phone memory before copy for $bid".truncate()
            )
            return false
        }

        runCatching {
            OfflineSDK.applicationContext.assets.open(assetPath).use { inputStream ->
                val targetFile = File(tmpPackagePath)
                targetFile.parentFile?.mkdirs()
                FileOutputStream(targetFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        }.exceptionOrNull()?.let { e ->
            logError(e, "copy asset failed")
            return false
        }

        OfflineSDK.logger.i(
            TAG,
            "updateExistingPackageFromAssetPackage copied asset package for $bid to $tmpPackagePath".truncate()
        )
        if (!hasEnoughStorage()) {
            OfflineSDK.logger.d(
                TAG,
                "updateExistingPackageFromAssetPackage Insufficient phone memory before unZip for $bid".truncate()
            )
            return false
        }

        // A non-zero result from unzipFolder counts as failure; both the partly extracted bid_new
        // and the zip are then removed, so the next attempt starts from nothing.
        if (OfflineResourceLoader.unzipFolder(
                tmpPackagePath, getNewPackageDir(
                    bid
                )
            ) != 0
        ) {
            OfflineSDK.logger.e(
                TAG, ("updateExistingPackageFromAssetPackage " +
                            "unzip asset package for $bid failed, clearing zip and folder").truncate()
            )
            File(getNewPackageDir(bid)).deleteRecursively()
            tmpPackage.delete()
            return false
        } else {
            OfflineSDK.logger.i(
                TAG,
                "updateExistingPackageFromAssetPackage unzipped asset package for $bid to ${getNewPackageDir(bid)}".truncate()
            )
        }
        tmpPackage.delete()
        // Returns whatever updateExistingPackageFromNewPackage returns, so true means the asset
        // copy is now live under h5/bid.
        return updateExistingPackageFromNewPackage(bid)
    }

    /**
     * Makes bid_new live by comparing config.json versions; readConfig("bid_new") reaches the
     * staging directory because getPackageDir just appends the name. A higher version replaces the
     * live directory and notifies listeners with status 1. An equal or lower version, or a staged
     * copy with no version, deletes bid_new and returns false.
     */
    @Synchronized
    fun updateExistingPackageFromNewPackage(bid: String): Boolean {
        OfflineSDK.logger.d(TAG, "updateExistingPackageFromNewPackage for bid:$bid".truncate())

        val newPkgDirectory = File(OfflinePackageManager.getNewPackageDir(bid))
        if (!newPkgDirectory.exists()) {
            OfflineSDK.logger.w(TAG, "new package not exists for $bid: ${newPkgDirectory.absolutePath}".truncate())
            return false
        }
        val d = mutableMapOf<String, Any>("bid" to bid)
        val existingPackageVersion =
            OfflinePackageManager.readConfig(bid)?.optInt("version") ?: 0
        val newPackageVersion = OfflinePackageManager.readConfig("${bid}_new")?.optInt("version") ?: 0
        d["version"] = newPackageVersion
        // optInt gives 0 both when the config is missing and when it lacks a version key, so
        // either case is treated as a broken package and discarded.
        if (newPackageVersion == 0) {
            OfflineSDK.logger.w(TAG, "new package for $bid does not have config, delete".truncate())
            newPkgDirectory.deleteRecursively()
            d["errorMsg"] = "offlinePackageNoConfig"
            VipReporter.trackEvent("tdoc_sdk_offline_update", d, false)
            return false
        }
        return if (existingPackageVersion < newPackageVersion) {
            OfflineSDK.logger.i(
                TAG,
                "new package bid:$bid, update from $existingPackageVersion to $newPackageVersion".truncate()
            )
            // The live directory is first renamed aside as bid_old_timestamp, which frees the bid
            // name for the rename below. The old copy is deleted later on the worker handler, and
            // no removal status is sent for type old.
            OfflinePackageManager.deleteOfflinePackage(bid, "old")
            newPkgDirectory.renameTo(File(OfflinePackageManager.getPackageDir(bid)))
            // Listeners run on the caller's thread while the object lock is still held.
            listeners.forEach {
                it.onOfflinePackageStatusChanged(bid, 1)
            }
            VipReporter.trackEvent("tdoc_sdk_offline_update", d)
            true
        } else if (existingPackageVersion == newPackageVersion) {
            // 当前下载的包版本与已下载版本相同，删除新包
            d["errorMsg"] = "sameVersionDownloaded"
            OfflineSDK.logger.w(
                TAG,
                "no update but downloaded for bid:$bid, update from $existingPackageVersion to $newPackageVersion".truncate()
            )
            VipReporter.trackEvent("tdoc_sdk_offline_update", d, false)
            newPkgDirectory.deleteRecursively()
            return false
        } else {
            // 已下载版本 > 新下载的版本，删除新包
            d["errorMsg"] = "newOfflinePackageOlder"
            OfflineSDK.logger.w(
                TAG,
                "new package version is older for bid:$bid, existing: $existingPackageVersion new: $newPackageVersion, remove new package".truncate()
            )
            VipReporter.trackEvent("tdoc_sdk_offline_update", d, false)
            newPkgDirectory.deleteRecursively()
            false
        }
    }

    /**
     * Makes every staged copy found in h5 live: an entry is picked when its name contains _new,
     * and the bid is the text before the first underscore, so a directory abc_new yields bid abc.
     */
    fun updateAllNewOfflinePackages() {
        OfflineSDK.logger.i(TAG, "updateAllNewOfflinePackage".truncate())
        val h5Dir = File(getH5Dir())
        if (!h5Dir.exists()) {
            return
        }
        h5Dir.list().filter {
            it.contains("_new")
        }.map {
            it.substringBefore("_")
        }.forEach {
            updateExistingPackageFromNewPackage(it)
        }
    }

    /**
     * Asks the updater for a newer version of bid, passing the live config version, or 0 if there
     * is none. Three early exits call callback with updated false: updates disabled, the per-bid
     * rate limit, and a download already in flight. When the download completes, the result is
     * staged and, if staging worked, made live. The bid is then released from downloadingBids, and
     * callback receives the raw result plus whether the live package changed.
     */
    fun updateOfflinePackage(
        bid: String,
        callback: ((DownloadPackageResult, Boolean) -> Unit)? = null
    ) {
        if (!(OfflineSDK.isProduction || DebugPrefs.getBoolean("enable_auto_offline_update"))) {
            OfflineSDK.logger.d(TAG, "auto update offline package is disabled".truncate())
            callback?.invoke(
                DownloadPackageResult(
                    null,
                    "离线包升级被关闭",
                    false,
                    null,
                    null
                ),
                false
            )
            return
        }
        // Read once and used both for the rate-limit interval and for the version sent to the
        // updater.
        val packageConfig = readConfig(bid)
        // 限频机制，优先取包查询间隔
        val offlineManager = OfflineSDK.getManager(OfflineManager::class.java)
        // Outside production, rate limiting is skipped unless the offline_update_control debug
        // preference is on.
        if (!(OfflineSDK.isProduction || DebugPrefs.getBoolean("offline_update_control"))) {
            // offline update control is turned off, check update directly
            OfflineSDK.logger.d(TAG, "update control for offline package is turned off".truncate())
        } else {
            // Interval in seconds. The manager's value, when non-null, is used as is. Otherwise it
            // is the config frequency times 60, or 1800 without a config, raised to at least 1800.
            // Example: frequency 10 gives 600, which is raised to 1800; frequency 60 gives 3600.
            val updateFrequency: Int = offlineManager.offlinePackageCheckUpdateInterval
                ?: (if (packageConfig != null) {
                    packageConfig.optInt("frequency") * 60
                } else {
                    // 1800s
                    30 * 60
                }).let { it.coerceAtLeast(30 * 60) }

            if (!offlineManager.canCheckUpdate(bid, updateFrequency)) {
                OfflineSDK.logger.d(
                    TAG,
                    "offline package for $bid is downloading too frequent, updateFrequency:$updateFrequency".truncate()
                )
                callback?.invoke(
                    DownloadPackageResult(
                        null,
                        "离线包$bid"
                                + "升级被限频(${updateFrequency}s)", false,
                        null,
                        null
                    ),
                    false
                )
                return
            } else {
                // The timestamp is recorded as soon as the check passes, before the in-flight
                // check below, so it is set even when the request is then turned away as already
                // running.
                offlineManager.setCheckUpdateTimeStamp(bid)
            }
        }

        // The check and the insert happen under one lock, so two concurrent calls cannot both
        // start downloading the same bid.
        synchronized(this) {
            if (downloadingBids.contains(bid)) {
                OfflineSDK.logger.d(
                    TAG,
                    "offline package for $bid is already downloading".truncate()
                )
                callback?.invoke(
                    DownloadPackageResult(
                        null,
                        "离线包$bid" + "已经在更新了", false,
                        null,
                        null
                    ),
                    false
                )

                return
            } else {
                downloadingBids.add(bid)
            }
        }
        val version = packageConfig?.getInt("version") ?: 0
        OfflineSDK.logger.i(
            TAG,
            "update offline package for $bid and version was $version".truncate()
        )
        // The callback may run on whatever thread the updater uses. handleDownloadResult and
        // updateExistingPackageFromNewPackage take the object lock themselves, and the bid leaves
        // downloadingBids whether or not anything changed.
        updater.downloadPackage(bid, version) {
            val updated = handleDownloadResult(it)
            val updatedExistingPackage = if (updated) {
                updateExistingPackageFromNewPackage(bid)
            } else {
                false
            }
            synchronized(this) {
                downloadingBids.remove(bid)
            }
            callback?.invoke(
                it, updatedExistingPackage
            )
        }
    }

    /**
     * Checks one file of the live package against the SHA1 listed for it in the manager's verify
     * JSON, keyed by the same relative path. A file absent from that list passes. A mismatch
     * removes the whole package, notifies the updater with reason 3, starts a fresh download and
     * returns false. Empty arguments or a missing verify JSON return false without any report.
     */
    @Synchronized
    fun verifyFile(filePath: String, bid: String): Boolean {
        OfflineSDK.logger.i(TAG, "verifyFile for bid:$bid and filePath:$filePath".truncate())
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(bid)) {
            return false
        }
        val manager = OfflineSDK.getManager(OfflineManager::class.java)
        val verifyJson = manager.getVerifyJson(bid)
        if (verifyJson == null) {
            OfflineSDK.logger.e(TAG, "verifyFile verifyJson not exists".truncate())
            return false
        }
        val fileSha1FromVerifyJson = verifyJson.optString(filePath)

        val d: MutableMap<String, Any> = mutableMapOf(
            "bid4VerifyFile" to bid,
            "filePath4VerifyFile" to filePath,
        )
        if (TextUtils.isEmpty(fileSha1FromVerifyJson)) {
            OfflineSDK.logger.d(
                TAG,
                "verifyFile filePath:${filePath} not in verify list".truncate()
            )
            OfflineSDK.logger.d(
                TAG,
                "verifyFile needVerifyCompleteBidFileList not contains bid $bid".truncate()
            )
            d["needReload4VerifyFile"] = "false"
            reporter.recordEvent("verifyBidFileReport", d, true, 0)
            return true
        } else {
            // The hash of getPackageDir(bid)/filePath is compared with the listed value as an
            // exact string.
            val fileSha1 =
                FileUtils2.hashFile("${getPackageDir(bid)}${File.separator}${filePath}", "SHA1")
            if (fileSha1FromVerifyJson != fileSha1) {
                OfflineSDK.logger.e(
                    TAG,
                    "verifyFile check sha1 fail fileSha1:${fileSha1} fileSha1FromVerifyJson:${fileSha1FromVerifyJson}".truncate()
                )
                OfflineSDK.logger.e(
                    TAG,
                    "file sha1 not match, deleting offline package for $bid".truncate()
                )
                // The package is renamed aside and its verify JSON cleared before the new download
                // is requested, so updateOfflinePackage finds no live config and asks for version
                // 0.
                deleteOfflinePackage(bid, "sha1_error")
                d["needReload4VerifyFile"] = "true"
                d["reloadReason4VerifyFile"] = "Android verifyJson not match"
                updater.removePackage(bid, 3)
                reporter.recordEvent("verifyBidFileReport", d, false, 0)
                updateOfflinePackage(bid)
                return false
            }
            d["needReload4VerifyFile"] = "false"
            reporter.recordEvent("verifyBidFileReport", d, true, 0)
            OfflineSDK.logger.d(
                TAG,
                "file:${filePath} verified".truncate()
            )
            return true
        }
    }

    /**
     * Reads bid/verify.signature from the live package and checks it against the given verify JSON
     * bytes through verifySignature. A missing signature file or any read error returns false
     * without deleting anything. A signature that does not verify moves the package aside as
     * bid_sign_error_timestamp.
     */
    @Synchronized
    fun verifyOfflinePackageSignature(
        verifyJson: ByteArray,
        bid: String
    ): Boolean {
        OfflineSDK.logger.i(TAG, "verifyOfflinePackageSignature $bid".truncate())
        val pkgDirectory = File(getPackageDir(bid))
        val signatureFile = File("${pkgDirectory}/verify.signature")
        if (!signatureFile.exists()) {
            OfflineSDK.logger.e(TAG, "verifyOfflinePackageSignature verify.signature not exist!".truncate())
            return false
        }
        try {
            // The return inside use leaves the method directly, so the final return false is
            // reached only after an exception.
            BufferedInputStream(signatureFile.inputStream(), 8192).use { input ->
                val signatureBytes = input.readBytes()
                val verified = verifySignature(verifyJson, signatureBytes)
                if (!verified) {
                    OfflineSDK.logger.e(
                        TAG,
                        "signature not match, deleting offline package for $bid".truncate()
                    )
                    deleteOfflinePackage(bid, "sign_error")
                }
                return verified
            }
        } catch (e: Throwable) {
            logError(e, "verifyOfflinePackageSignature failed")
        }
        return false
    }

    /**
     * Verifies the signature with SHA1withRSA against the public key embedded below, decoded from
     * Base64 as an X.509 key spec. Any exception, including a malformed signature, is logged and
     * treated as not verified.
     */
    fun verifySignature(fileStr: ByteArray, signature: ByteArray): Boolean {
        return try {
            OfflineSDK.logger.i(TAG, "verifySignature".truncate())
            val key =
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrREOFRN9uYS869mOeLmZXFw3djnofd7wbf3ru6zmRB7P6gTpmnvJNnclCcEC7TOmDImvVl+gVPXQ0AmWAI4q042rALV5NPCJiOpIzSgJH2l0F/ZVbj69QztBiKmSHVHqQ8yemqtFljNEJbE9HL3RXE/uwGmHViFl4fGg9am5w7QIDAQAB"
            val data = Base64.decode(key.toByteArray(), Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            val sig = Signature.getInstance("SHA1withRSA")
            val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(data))
            sig.initVerify(publicKey)
            sig.update(fileStr)
            sig.verify(signature)
        } catch (e: Throwable) {
            logError(e, "verifySignature failed")
            false
        }
    }

    /**
     * Compares free external storage, in whole gigabytes, directly with
     * OfflineSDK.offlineFileDownloadFreeSpaceLimit. Example: 2.9 GB free is truncated to 2, so a
     * limit of 3 fails. updater.initialize() is called first on every check.
     */
    fun hasEnoughStorage(): Boolean {
        updater.initialize()
        val offlineFileDownloadFreespaceLimit =
            OfflineSDK.offlineFileDownloadFreeSpaceLimit
        OfflineSDK.logger.d(
            TAG,
            "checkCurrentAvailableExternalMemorySize offlineFileDownloadFreespaceLimit $offlineFileDownloadFreespaceLimit".truncate()
        )
        val availableExternalMemorySize =
            OfflinePackageManager.getAvailableExternalMemorySize()
        if (availableExternalMemorySize < offlineFileDownloadFreespaceLimit) {
            OfflineSDK.logger.d(
                TAG,
                "checkCurrentAvailableExternalMemorySize Insufficient phone memory availableExternalMemorySize $availableExternalMemorySize".truncate()
            )
            return false
        }
        return true
    }


    fun detectMimeType(inputStreamProvider: () -> InputStream): String {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val boundsInput = inputStreamProvider()
        try {
            boundsInput.use { input ->
                BitmapFactory.decodeStream(input, null, options)
            }
        } catch (e: Throwable) {
            // ignore if stream cannot be decoded as bitmap
        }

        options.outMimeType?.let { mime ->
            if (mime.isNotBlank()) return mime
        }

        val textInput = inputStreamProvider()
        return try {
            textInput.bufferedReader().use { reader ->
                val content = reader.readText()
                when {
                    content.trim().let { it.contains("<svg") && it.endsWith("</svg>") } -> "image/svg+xml"
                    else -> "image/*"
                }
            }
        } catch (e: Throwable) {
            "image/*"
        }
    }

    /**
     * Moves the live directory aside as bid_type_timestamp and clears the bid's verify JSON, both
     * while holding the manager's lock. For any type except old, the renamed copy's config is read
     * back for the report and listeners receive status 2. Directories of that type are then
     * deleted asynchronously.
     */
    @Synchronized
    fun deleteOfflinePackage(bid: String, type: String) {
        OfflineSDK.logger.w(TAG, "delete offline package for $bid caused by $type".truncate())
        val pkgDirectory = File(getPackageDir(bid))
        val timestamp = System.currentTimeMillis()
        val offlineManager = OfflineSDK.getManager(OfflineManager::class.java)
        synchronized(offlineManager) {
            if (pkgDirectory.exists()) {
                val to = File(getPackageDir(bid) + "_${type}_" + timestamp)
                pkgDirectory.renameTo(to)
            }
            offlineManager.clearVerifyJson(bid)
        }
        if (type != "old") {
            val d = mutableMapOf<String, Any>()
            // readConfig just appends the name under h5, so this reads config.json from the
            // directory renamed above; if nothing was renamed, the version reported is 0.
            val config = readConfig("${bid}_${type}_${timestamp}")
            d["bid"] = bid
            d["version"] = config?.getInt("version") ?: 0
            d["reason"] = type
            VipReporter.trackEvent("tdoc_sdk_offline_removed_package", d)

            listeners.forEach {
                it.onOfflinePackageStatusChanged(bid, 2)
            }
        }
        // The sweep deletes every entry in h5 whose name contains _type_, so it also removes
        // leftovers of the same type from other bids and from earlier timestamps.
        AppRuntime.workerHandler.post {
            clearPackagesByType(type, bid)
        }
    }

    /**
     * Makes bid loadable by trying, in order, the live package, a staged bid_new, the bundled
     * asset and, last, a download. callback runs as soon as one of them succeeds; in the download
     * case it runs only if the download actually changed the live package. An update check is
     * always requested at the end.
     */
    fun loadOfflinePackage(bid: String, callback: (() -> Unit)? = null) {
        if (hasOfflinePackage(bid)) {
            OfflineSDK.logger.d(TAG, "offline package exists for $bid".truncate())
            callback?.invoke()
        } else {
            OfflineSDK.logger.d(
                TAG,
                "no offline package for $bid, check if new package available".truncate()
            )
            // 过新版本中检查是否可以加载新版本
            val udpated = OfflinePackageManager.updateExistingPackageFromNewPackage(bid)
            if (udpated) {
                OfflineSDK.logger.d(TAG, "offline package for $bid loaded from new package".truncate())
                callback?.invoke()
                return
            } else {
                OfflineSDK.logger.d(
                    TAG,
                    "no new package for $bid, check from assets".truncate()
                )
                val updated = OfflinePackageManager.updateExistingPackageFromAssetPackage(bid)
                if (updated) {
                    OfflineSDK.logger.d(TAG, "offline package for $bid loaded from assets".truncate())
                    callback?.invoke()
                    // 从asset中更新完资源后要立刻检测是否有新版本
                    OfflinePackageManager.updateOfflinePackage(bid)
                } else {
                    // 包定义呢，但是没有asset和本地包，疑似下载失败，重新去获取
                    OfflineSDK.logger.e(
                        TAG,
                        "no assets package for $bid, should be something wrong, download latest offline package".truncate()
                    )
                    OfflinePackageManager.updateOfflinePackage(
                        bid
                    ) { downloadResult, packageUpdated ->
                        OfflineSDK.logger.d(TAG, "offline package for $bid downloaded: $downloadResult".truncate())
                        if (packageUpdated) {
                            OfflineSDK.logger.d(TAG, "offline package for $bid updated".truncate())
                            callback?.invoke()
                        }
                    }
                }
            }
        }
        // Reached from every branch, so some paths request an update twice in a row; the second
        // call goes through the same rate-limit and in-flight checks.
        OfflinePackageManager.updateOfflinePackage(bid)
    }

    /**
     * Reads assets/html5/bid/config.json; an empty or null bid, a missing asset or invalid JSON
     * all give null.
     */
    fun getAssetConfig(bid: String?): JSONObject? {
        if (TextUtils.isEmpty(bid)) {
            return null
        }
        val configPath = "html5/${bid}/config.json"
        return try {
            JSONObject(
                OfflineSDK.applicationContext.assets.open(configPath).bufferedReader()
                    .use { it.readText() })
        } catch (e: Throwable) {
            logError(e, "get asset config failed for $bid")
            null
        }
    }

    /**
     * Free space on the primary external storage as a whole number of gigabytes, rounded down. Any
     * StatFs failure yields 0, which makes hasEnoughStorage fail for any positive limit.
     */
    fun getAvailableExternalMemorySize(): Long {
        val path = Environment.getExternalStorageDirectory().absolutePath
        val size: Long = try {
            val stat = StatFs(path)
            val blockSize = stat.blockSizeLong
            val availableBlocks = stat.availableBlocksLong
            blockSize * availableBlocks
        } catch (e: Exception) {
            OfflineSDK.logger.e(
                TAG,
                "getAvailableExternalMemorySize: $e".truncate()
            )
            0
        }
        // 1024*1024*1024 fits in an Int, and the Long size is divided by it with integer division,
        // so 1.5 GB becomes 1.
        val sizeG = size / (1024 * 1024 * 1024)
        OfflineSDK.logger.d(TAG, "getAvailableExternalMemorySize: size $sizeG GB".truncate())
        return sizeG
    }

    /**
     * Runs on the worker handler after deleteOfflinePackage and scans the parent of the bid's
     * directory, which is h5, not only this bid. A failed delete is logged and the rest still
     * proceed.
     */
    private fun clearPackagesByType(type: String, bid: String) {
        OfflineSDK.logger.d(TAG, "clearing $type packages".truncate())
        val pkgDirectory = File(getPackageDir(bid))
        val dirs = pkgDirectory.parentFile?.listFiles()?.filter {
            it.name.contains("_${type}_")
        }
        dirs?.forEach {
            OfflineSDK.logger.d(TAG, "delete $it".truncate())
            val deleted = it.deleteRecursively()
            if (!deleted) {
                OfflineSDK.logger.e(TAG, "cannot delete $it".truncate())
            }
        }
        OfflineSDK.logger.d(TAG, "cleared $type packages ${dirs?.size}".truncate())
    }

    /**
     * The uid-scoped cache directory with the type name appended.
     */
    fun getPackageTypeDir(type: String): String {
        return "${getCacheDir()}${File.separator}${type}"
    }

    /**
     * Returns null for a null bid or a file not present under the live package, and the absolute
     * path otherwise.
     */
    fun getPackageFilePath(bid: String?, relativeFilePath: String): String? {
        if (bid == null) {
            return null
        }
        val absFilePath = "${getPackageDir(bid)}${File.separator}${relativeFilePath}"
        val absFpFile = File(absFilePath)
        if (absFpFile.exists()) {
            return absFilePath
        }
        return null
    }

    /**
     * Any name works here, since getPackageDir only appends it; callers pass bid, bid_new and
     * bid_type_timestamp this way. A missing file or invalid JSON gives null, which callers treat
     * as version 0.
     */
    fun readConfig(bid: String): JSONObject? {
        val configJsonPath = File(getPackageDir(bid), "config.json")
        if (!configJsonPath.exists()) {
            OfflineSDK.logger.d(TAG, "config file not exists for $bid".truncate())
            return null
        }
        return try {
            JSONObject(configJsonPath.readText())
        } catch (e: Throwable) {
            logError(e, "read config.json failed for bid:$bid")
            null
        }
    }

    /**
     * Same lookup as readConfig, but for web_config.json in the live package.
     */
    fun readWebConfig(bid: String): JSONObject? {
        val configJsonPath = File(getPackageDir(bid), "web_config.json")
        if (!configJsonPath.exists()) {
            OfflineSDK.logger.d(TAG, "web config file not exists for $bid".truncate())
            return null
        }
        return try {
            JSONObject(configJsonPath.readText())
        } catch (e: Throwable) {
            logError(e, "read web_config.json failed for bid:$bid")
            null
        }
    }

    fun getResourcesDir(): String {
        return "${basePath}${File.separator}offline${File.separator}resources"
    }

    /**
     * Live packages sit at basePath/offline/resources/h5/bid, with bid_new beside each one for
     * staging.
     */
    fun getPackageDir(bid: String): String {
        return "${getH5Dir()}${File.separator}$bid"
    }

    fun getNewPackageDir(bid: String): String {
        return "${getPackageDir(bid)}_new"
    }

    fun getH5Dir(): String {
        return "${getResourcesDir()}${File.separator}h5"
    }

    /**
     * Scoped by OfflineSDK.uid, so each uid gets its own cache under resources/cache.
     */
    fun getCacheDir(): String {
        return "${getResourcesDir()}${File.separator}cache${File.separator}${OfflineSDK.uid}"
    }

    /**
     * Contains OfflineSDK.uid at two levels: cache/uid/manual/uid.
     */
    fun getManualDir(): String {
        return "${getCacheDir()}${File.separator}manual${File.separator}${OfflineSDK.uid}"
    }

    /**
     * Unlike the other path getters, the dev_offline paths end with a separator, so callers append
     * names directly.
     */
    fun getDevOfflineDir(): String {
        return "${basePath}${File.separator}dev_offline${File.separator}"
    }

    fun getZipDir(): String {
        return "${getDevOfflineDir()}zip${File.separator}"
    }

    fun getDistDir(): String {
        return "${getDevOfflineDir()}dist${File.separator}"
    }
}
