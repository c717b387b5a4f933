/*
 * Serves web resources from per-type disk LRU caches, downloading and storing them over OkHttp on
 * a miss. It also downloads and prunes per-document manual cache files on a dedicated handler
 * thread. onConfigUpdated parses the media cache config into ordered URL patterns, per-type
 * DiskLruCache instances and per-type manual file limits. It also parses an offline config holding
 * the package update interval. getFileFromCache maps a URL to a type with the first matching
 * pattern, finds that type's cache, and serves the snapshot or falls back to getFileFromRemote.
 * Until start has applied the config, no pattern matches and every cache lookup returns null.
 */
package com.tencent.tdocsdk.offline

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import androidx.annotation.Keep
import app.offline2.OfflineBridge
import com.jakewharton.disklrucache.DiskLruCache
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.config.ConfigManager
import com.tencent.tdocsdk.core.Manager
import com.tencent.tdocsdk.web.DomainManager
import app.config3.BaseConfigManager
import app.webview2.VipReporter
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocId
import offline.AppRuntime
import offline.BuilderFactory
import offline.FileUtils2
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.toMap
import offline.toHeaders
import offline.toMediaTypeOrNull
import offline.toRequestBody
import offline.truncate
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import tdoc.offline.OfflinePackageManager
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

@Keep
internal class OfflineManager(context: Context): Manager(context), BaseConfigManager.ConfigListener {
    private val TAG: String
        get() = "tdocOfflineSdk_" + getClassTag(this)
    /**
     * Parsed verify.json per bid, filled only by getVerifyJson after the signature check passes
     * and emptied by clearVerifyJson or destroy.
     */
    private val verifyJsonMap = mutableMapOf<String, JSONObject>()
    /**
     * Keyed by the same type strings that the pattern entries yield, so a type returned by
     * getCacheTypeForUrl finds its cache here; a type with no entry makes getFileFromCache return
     * null.
     */
    private val lruCacheMap = ConcurrentHashMap<String, DiskLruCache>()
    /**
     * Maps a cache key to the Content-Type seen when the body was downloaded, so a cache hit can
     * report the original type instead of guessing from the cache type.
     */
    private val cacheContentTypeSP = context.getSharedPreferences("cacheContentType", Context.MODE_PRIVATE)
    /**
     * Order matters: getCacheTypeForUrl takes the first entry whose pattern matches, so an earlier
     * broad pattern hides later ones.
     */
    private val cacheConfigs = LinkedList<Map<String, Any?>>()
    /**
     * Keyed by request type with "/" replaced by "_", matching the typeDirName computed in
     * handleDownloadManualCache.
     */
    private val manualCacheConfig = mutableMapOf<String, Map<String, Any?>>()
    /**
     * Holds only the update-interval key, copied from the offline config when present.
     */
    private val offlineConfig = mutableMapOf<String, Any?>()
    private val okHttpClient = NetOkHttpMonitor.inspectOkHttp(BuilderFactory.createBuilder())
    /**
     * Lazy, so OfflineSDK.uid is read on first use and each uid gets its own file of last-check
     * timestamps.
     */
    private val offlineSharedPref by lazy { context.getSharedPreferences(OfflineSDK.uid + "_offline", Context.MODE_PRIVATE) }
    /**
     * One thread runs all manual downloads and removals in posting order, so a removeManualCache
     * posted after a download request runs after that download finishes.
     */
    private val manualCacheHandler by lazy {
        HandlerThread("manual_cache_thread").let {
            it.start()
            Handler(it.looper)
        }
    }


    companion object {
        /**
         * 60 * 30 = 1800 seconds, that is, half an hour.
         */
        const val DEFAULT_UPDATE_INTERVAL_IN_SECONDS = 60 * 30
        const val OFFLINE_UPDATE_CONFIG_KEY = "force_update_interval_in_second"
    }

    /**
     * The whole list is built before taking the lock and swapping, so readers never see a
     * half-filled list; a missing field or bad regex throws before the swap and keeps the old
     * list. Example entry: {"pattern":".*\\.png","type":"image"}.
     */
    private fun buildConfig(cacheConfigArray: JSONArray) {
        val configList = LinkedList<Map<String, Any?>>()
        for (i in 0 until cacheConfigArray.length()) {
            val configJson = cacheConfigArray.getJSONObject(i)
            val config = mutableMapOf<String, Any?>()
            config["pattern"] = Pattern.compile(configJson.getString("pattern"))
            config["type"] = configJson.getString("type")
            configList.add(config)
        }
        synchronized(cacheConfigs) {
            cacheConfigs.clear()
            cacheConfigs.addAll(configList)
        }
    }

    /**
     * DiskLruCache.open uses the app version code as the cache version, so the library discards an
     * existing cache written under another version. Value count 1 means each entry has a single
     * stream, which is why every read and write uses index 0.
     */
    private fun buildLruCacheMap(lruCacheConfig: JSONObject) {
        val lruCacheMap = mutableMapOf<String, DiskLruCache>()
        lruCacheConfig.keys().forEach { key -> 
            val dir = OfflinePackageManager.getPackageTypeDir(key)
            val file = File(dir)
            val maxCacheSize = lruCacheConfig.getJSONObject(key).getLong("maxCacheSize")
            lruCacheMap[key] = DiskLruCache.open(file, OfflineSDK.appVersionCode, 1, maxCacheSize)
        }
        this.lruCacheMap.clear()
        this.lruCacheMap.putAll(lruCacheMap)
    }

    private fun buildManualConfig(manualConfig: JSONObject) {
        manualCacheConfig.clear()
        manualConfig.keys().forEach { key ->
            val config = mapOf<String, Any?>(
                "maxFilePerDoc" to manualConfig.getJSONObject(key).getInt("maxFilePerDoc")
            )
            manualCacheConfig[key] = config
        }
    }

    /**
     * matches() needs the whole URL to match, not a substring; for example, ".*\\.png" rejects
     * "a.png?x=1". The result is null when nothing matches or no config is loaded yet.
     */
    private fun getCacheTypeForUrl(url: String): String? {
        return synchronized(cacheConfigs) {
            cacheConfigs.firstOrNull {
                val pattern = it["pattern"] as Pattern
                pattern.matcher(url).matches()
            }
            ?.get("type") as String?
        }
    }

    /**
     * Only status 200 counts as success; every other outcome returns null. Each call reports one
     * tracking event with the time since startTime, which the caller took before its cache lookup.
     */
    private fun getFileFromRemote(url: String, headers: Map<String, String>?, startTime: Long, lruCache: DiskLruCache, key: String? = null): WebResourceResponse? {
        val request = Request.Builder().url(url)
        // The given headers replace the builder's headers as a whole rather than being added one
        // by one.
        headers?.also { request.headers(it.toHeaders()) }
        val cacheTrackData = mutableMapOf(
            "from" to "net"
        )
        // contentType() may be null, in which case toString() yields the text "null" as the mime
        // type.
        val buildResponse = { inputStream: InputStream, responseBody: ResponseBody, response: Response ->
            val mimeType = responseBody.contentType().toString()
            WebResourceResponse().apply {
                setMimeType(mimeType)
                setResponseHeaders(response.headers.toMap())
                setData(inputStream)
            }
        }
        return runCatching {
            okHttpClient.newCall(request.build())
                .execute().use { response ->
                cacheTrackData["statusCode"] = response.code.toString()
                if (response.code == 200) {
                    response.body?.use { responseBody ->
                        val inputStream = responseBody.byteStream()
                        // Only the exact values "no-store" or "no-cache" skip caching after
                        // lowercasing; "no-cache, max-age=0" is not equal to either, so such a
                        // response is still cached.
                        val cacheControl = response.headers.get("Cache-Control")?.lowercase()
                        val noCache = cacheControl == "no-store" || cacheControl == "no-cache"
                        if (noCache) {
                            val msg = "no-cache present in header, won't cache"
                            OfflineSDK.logger.d(TAG, msg.truncate())
                            // The body is closed when this use block ends, so on this path and the
                            // no-key path the bytes are read out first and served from memory.
                            buildResponse(inputStream.readBytes().inputStream(), responseBody, response)
                        } else {
                            if (key != null) {
                                // The content type is recorded under the same key as the entry,
                                // for getFileFromCache to read back on a later hit.
                                cacheContentTypeSP.edit().putString(key, responseBody.contentType().toString()).apply()
                                // The network stream is used up by writing it into the entry. The
                                // response is therefore built from a fresh snapshot read after
                                // commit and flush.
                                val editor = lruCache.edit(key)
                                inputStream.use {
                                    editor.newOutputStream(0)
                                        .buffered(inputStream.available().let { if (it > 0) it else 8192 })
                                        .use { inputStream.copyTo(it) }
                                }
                                editor.commit()
                                lruCache.flush()
                                val msg = "cache saved for $url with mimeType:" + responseBody.contentType()
                                OfflineSDK.logger.d(TAG, msg.truncate())
                                val cachedStream = lruCache.get(key).getInputStream(0)
                                buildResponse(cachedStream.buffered(), responseBody, response)
                            } else {
                                val msg = "generate cache key failed for $url, do not save to cache"
                                OfflineSDK.logger.e(TAG, msg.truncate())
                                buildResponse(inputStream.readBytes().inputStream(), responseBody, response)
                            }
                        }
                    }
                } else {
                    // Setting the reason before throwing lets onFailure tell an HTTP failure from
                    // other exceptions and keep "httpFailure" instead of "exception".
                    cacheTrackData["failedReason"] = "httpFailure"
                    throw IllegalStateException("download file from $url failed with code ${response.code}")
                }
            }
        }.onFailure { t ->
            val msg = "download cache resource failed for $url"
            // The logger call is wrapped so that a logger failure falls back to printStackTrace
            // and never escapes the failure handler.
            runCatching {
                OfflineSDK.logger.printErrStackTrace(TAG, t, msg.truncate())
            }.onFailure { t.printStackTrace() }
            if (cacheTrackData["failedReason"] != "httpFailure") {
                cacheTrackData["failedReason"] = "exception"
                cacheTrackData["retMsg"] = t::class.java.simpleName
            }
            VipReporter.trackEvent("tdoc_sdk_offline_media_get", cacheTrackData, false, SystemClock.uptimeMillis() - startTime)
        }.onSuccess {
            VipReporter.trackEvent("tdoc_sdk_offline_media_get", cacheTrackData, cost = SystemClock.uptimeMillis() - startTime)
        }.getOrNull()
    }

    /**
     * Each of the three sections is optional; a missing section keeps its previous state, and a
     * null or empty string changes nothing. Malformed JSON throws out to the reportUpdateResult
     * caller in onConfigUpdated.
     */
    private fun handleCacheConfig(cacheConfig: String?) {
        if (!cacheConfig.isNullOrEmpty()) {
            val jsonConfig = JSONObject(cacheConfig)
            val cacheConfig = jsonConfig.optJSONArray("pattern")
            val lruCacheMapConfig = jsonConfig.optJSONObject("config")
            val manualConfig = jsonConfig.optJSONObject("manual_config")
            if (cacheConfig != null) {
                buildConfig(cacheConfig)
            }
            if (manualConfig != null) {
                buildManualConfig(manualConfig)
            }
            if (lruCacheMapConfig != null) {
                buildLruCacheMap(lruCacheMapConfig)
            }
        }
    }

    /**
     * The limit check runs on the caller's thread and the downloads on manualCacheHandler. Only
     * the first fileNum entries are processed; with a limit of 20 and 25 entries, entries 0 to 19
     * are downloaded and, for type "image", a tip is shown.
     */
    private fun handleDownloadManualCache(requestType: String, downloadInfoArray: JSONArray, docUrl: String) {
        val secretId = docUrl.getDocId()
        if (secretId == null) {
            OfflineSDK.logger.e(TAG, "no secretId for doc url: $docUrl".truncate())
            return
        } else {
            OfflineSDK.logger.d(TAG, "handleDownloadManualCache for $docUrl".truncate())
        }
        // For example, "image/png" becomes "image_png", which serves both as the config key and as
        // the directory name.
        val typeDirName = requestType.replace("/", "_")
        val config = manualCacheConfig[typeDirName] ?: return
        // With no config for the type or a limit of zero or less, nothing is downloaded and
        // nothing is pruned.
        val maxFileNum = (config["maxFilePerDoc"] as Int?)?.takeIf { it > 0 } ?: return
        val totalFileNum = downloadInfoArray.length()
        val fileNum = if (maxFileNum < totalFileNum) {
            OfflineSDK.logger.d(TAG, "manual save over limit, cacheCount:$totalFileNum fileLimit:$maxFileNum".truncate())
            if (typeDirName == "image") {
                OfflineBridge.showTips(2, "目前仅支持缓存${maxFileNum}张图片，超出部分将无法缓存。")
            }
            maxFileNum
        } else {
            totalFileNum
        }
        manualCacheHandler.post {
            val manualCacheRoot = File(OfflinePackageManager.getManualDir(), secretId)
            if (!manualCacheRoot.exists()) {
                manualCacheRoot.mkdirs()
            }
            val typeDir = File(manualCacheRoot.absolutePath, typeDirName)
            if (!typeDir.exists()) {
                typeDir.mkdirs()
            }
            // The directory is listed once before the loop, so only files already present before
            // this run are skipped.
            val cached = typeDir.list()
            val totalDownloadedFileList = mutableSetOf<String>()
            OfflineSDK.logger.d(TAG, "handleDownloadManualCache $fileNum files".truncate())
            for (i in 0 until fileNum) {
                val downloadInfo = downloadInfoArray.getJSONObject(i)
                // Each file has its own try, so one failed URL does not stop the rest. A failed
                // file is not added to the kept set, so any partial output is removed by the
                // cleanup below.
                try {
                    val url = downloadInfo.getString("url")
                    val cacheKey = getCacheKeyFromUrl(url) ?: throw IllegalStateException("cannot create key for $url")
                    // Files already present are not downloaded again; their keys still count as
                    // kept, so the cleanup below leaves them.
                    if (cacheKey in cached) {
                        OfflineSDK.logger.d(TAG, "file already downloaded".truncate())
                        totalDownloadedFileList.add(cacheKey)
                    } else {
                        val request = Request.Builder().url(url)
                        val okHttpMethod = downloadInfo.getString("method").uppercase()
                        // optString with a null default gives null when "data" is absent, so the
                        // request is sent without a body.
                        val data = downloadInfo.optString("data", null)?.toRequestBody()
                        val requestBody = request.method(okHttpMethod, data)
                        downloadInfo.optJSONObject("headers")?.let {headersJson ->
                            headersJson.keys().forEach {
                                requestBody.addHeader(it, headersJson.getString(it))
                            }
                        }
                        okHttpClient.newCall(requestBody.build()).execute().use { response ->
                            if (response.code == 200) {
                                response.body?.use {responseBody ->
                                    val outputFile = File(typeDir, cacheKey)
                                    if (outputFile.exists()) {
                                        val msg = "file already exist, shouldn't be happening, delete it $cacheKey"
                                        OfflineSDK.logger.w(TAG, msg.truncate())
                                        outputFile.delete()
                                    }
                                    outputFile.outputStream().use {outputStream ->
                                        responseBody.byteStream().copyTo(outputStream)
                                    }
                                    totalDownloadedFileList.add(cacheKey)
                                    val msg = "handleDownloadManualCache file cached to ${outputFile.absolutePath}"
                                    OfflineSDK.logger.d(TAG, msg.truncate())
                                }
                            } else {
                                throw IllegalStateException("download file from $url failed with code ${response.code}")
                            }
                        }
                    }
                } catch (t: Throwable) {
                    val msg = "download manual cache file failed for url:${downloadInfo.optString("url")} and doc url: $docUrl"
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace(TAG, t, msg.truncate())
                    }.onFailure { t.printStackTrace() }
                }
            }
            run {
                val msg = "manual saved $fileNum files"
                OfflineSDK.logger.i(TAG, msg.truncate())
            }
            var cleared = 0
            // Any file not kept in this run is deleted, including files from earlier requests that
            // are missing from this one or beyond fileNum. Each request thus replaces the set for
            // its type directory.
            typeDir.listFiles().forEach {
                if (it.name !in totalDownloadedFileList) {
                    val msg = "${it.name} not longer exists for $docUrl, delete"
                    OfflineSDK.logger.d(TAG, msg.truncate())
                    it.delete()
                    cleared += 1
                }
            }
            run {
                val msg = "cleared $cleared invalid cache files"
                OfflineSDK.logger.i(TAG, msg.truncate())
            }
        }
    }

    /**
     * The map is cleared before copying, so a config without the key resets
     * offlinePackageCheckUpdateInterval to null. A null or empty string leaves the previous value.
     */
    private fun handleOfflineConfig(offlineConfig: String?) {
        if (!offlineConfig.isNullOrEmpty()) {
            val jsonConfig = JSONObject(offlineConfig)
            this.offlineConfig.clear()
            jsonConfig.opt(OFFLINE_UPDATE_CONFIG_KEY)?.also {
                this.offlineConfig[OFFLINE_UPDATE_CONFIG_KEY] = it
            }
        }
    }

    /**
     * The hash serves as both the DiskLruCache key and the manual cache file name, so one URL
     * always maps to the same entry.
     */
    private fun getCacheKeyFromUrl(url: String): String? {
        return FileUtils2.hashString(url, "MD5")
    }

    /**
     * Sends one event per configured type with the cache size and the number of files in its
     * directory.
     */
    private fun trackOfflineMediaStats() {
        lruCacheMap.forEach { (mimeType, lruCache) ->
            val cacheTrackData = mapOf<String, String>(
                "mimeType" to mimeType,
                "size" to lruCache.size().toString(),
                "fileCount" to lruCache.directory.listFiles().size.toString()
            )
            VipReporter.trackEvent("tdoc_sdk_offline_media_stats", cacheTrackData)
        }
    }

    /**
     * Runs on the worker handler and sends one event per document and type directory under the
     * manual cache root.
     */
    private fun trackManualOfflineMediaStats() {
        AppRuntime.workerHandler.post {
            File(OfflinePackageManager.getManualDir()).also {
                if (it.exists() && it.isDirectory) {
                    it.listFiles().forEach {docDir ->
                        if (docDir.exists() && docDir.isDirectory) {
                            docDir.listFiles().forEach { typeDir ->
                                val cacheTrackData = mapOf<String, String>(
                                    "docId" to docDir.name,
                                    "mimeType" to typeDir.name,
                                    "size" to FileUtils2.totalLength(typeDir).toString(),
                                    "fileCount" to typeDir.listFiles().size.toString()
                                )
                                VipReporter.trackEvent("tdoc_sdk_manual_offline_media_stats", cacheTrackData)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The elapsed time is truncated to whole seconds and must be strictly greater than the
     * interval. With an interval of 1800 and a last check 1800.9 s ago, 1800 > 1800 is false. A
     * bid never stamped reads 0 and always passes.
     */
    internal fun canCheckUpdate(bid: String, checkInterval: Int): Boolean {
        val lastCheckUpdate = offlineSharedPref.getLong(bid + "_last_check_update", 0)
        return (System.currentTimeMillis() - lastCheckUpdate).div(1000L) > checkInterval
    }

    internal fun setCheckUpdateTimeStamp(bid: String) {
        offlineSharedPref.edit().putLong(bid + "_last_check_update", System.currentTimeMillis()).apply()
    }

    internal fun clearVerifyJson(bid: String) {
        verifyJsonMap.remove(bid)
    }

    @Synchronized
    override fun onConfigUpdated(configuration: Map<String, String>) {
        BaseConfigManager.ConfigListener.ConfigListenerHelper.reportUpdateResult(this, "media_cache_config") {
            handleCacheConfig(configuration[it])
        }
        BaseConfigManager.ConfigListener.ConfigListenerHelper.reportUpdateResult(this, "offline_config") {
            handleOfflineConfig(configuration[it])
        }
    }
    internal val offlinePackageCheckUpdateInterval: Int?
        @Synchronized
        get() = offlineConfig[OFFLINE_UPDATE_CONFIG_KEY] as Int?

    fun getOfflineWebConfigForBid(bid: String): JSONObject? {
        return OfflinePackageManager.readWebConfig(bid)
    }

    /**
     * A cached result is returned at once; otherwise the file is read, its signature checked and
     * the content parsed. A missing file makes the stream constructor throw, which is caught.
     * Failures return null and are not cached, so the next call tries again.
     */
    @Synchronized
    internal fun getVerifyJson(bid: String): JSONObject? {
        val verifyJson = verifyJsonMap[bid]
        if (verifyJson != null) {
            return verifyJson
        }
        val verifyJsonFilePath = OfflinePackageManager.getPackageDir(bid) + File.separator + "verify.json"
        var parsedJson: JSONObject? = null
        try {
            val verifyJsonFile = File(verifyJsonFilePath).takeIf { it.exists() }
            val content = FileInputStream(verifyJsonFile).buffered().use {
                it.readBytes()
            }.let { verifyJsonBytes ->
                if (OfflinePackageManager.verifyOfflinePackageSignature(verifyJsonBytes, bid)) {
                    verifyJsonBytes
                } else {
                    null
                }
            }?.let {
                String(it, Charsets.UTF_8)
            }
            parsedJson = if (content != null) {
                JSONObject(content)
            } else {
                null
            }
        } catch (t: Throwable) {
            val msg = "get verfiy.json for bid:$bid failed"
            runCatching {
                OfflineSDK.logger.printErrStackTrace(TAG, t, msg.truncate())
            }.onFailure { t.printStackTrace() }
        }
        parsedJson?.also {
            verifyJsonMap[bid] = it
        }
        return parsedJson
    }

    /**
     * Expects {"docUrl": ..., "request": {type: [downloadInfo, ...]}}. An exception while reading
     * one type stops the types after it.
     */
    fun manualCacheFile(arg: JSONObject) {
        try {
            val request = arg.getJSONObject("request")
            request.keys().forEach {
                val downloadInfo = request.getJSONArray(it)
                val docUrl = arg.getString("docUrl")
                handleDownloadManualCache(it, downloadInfo, docUrl)
            }
        } catch (t: Throwable) {
            runCatching {
                OfflineSDK.logger.printErrStackTrace(TAG, t, "manualCacheFile failed".truncate())
            }.onFailure { t.printStackTrace() }
        }
    }

    /**
     * Flow: pattern match to a type, then that type's cache, then the URL hash key, then a
     * snapshot hit or a remote fetch. A hit reports a "cache" event before the body is read.
     */
    fun getFileFromCache(url: String, headers: Map<String, String>?): WebResourceResponse? {
        val startTime = SystemClock.uptimeMillis()
        val mimeType = getCacheTypeForUrl(url)
        if (mimeType == null) {
            val msg = "url:$url does not match any pattern for caching"
            OfflineSDK.logger.d(TAG, msg.truncate())
            return null
        }
        val lruCache = lruCacheMap[mimeType]
        if (lruCache == null) {
            val msg = "lrucache not exist for $url with mimeType:$mimeType"
            OfflineSDK.logger.e(TAG, msg.truncate())
            return null
        }
        val cacheKey = getCacheKeyFromUrl(url)
        if (cacheKey != null) {
            val snapshot = lruCache.get(cacheKey)
            if (snapshot != null) {
                val cacheTrackData = mutableMapOf(
                    "mimeType" to mimeType,
                    "from" to "cache"
                )
                VipReporter.trackEvent("tdoc_sdk_offline_media_get", cacheTrackData, cost = SystemClock.uptimeMillis() - startTime)
                // 先取sp中记录的类型，没有再按缓存类型推断
                var contentType: String = cacheContentTypeSP.getString(cacheKey, null)
                    ?: (if (mimeType.contains("/")) mimeType else "$mimeType/*")
                if (contentType.contains("/*") && mimeType == "image") {
                    contentType = OfflinePackageManager.detectMimeType {
                        lruCache.get(cacheKey).getInputStream(0)
                    }
                }
                val msg = "use cache for $url with mimeType:$contentType"
                OfflineSDK.logger.d(TAG, msg.truncate())
                return snapshot.getInputStream(0).buffered().let { inputStream ->
                    OfflineResourceLoader.buildResponse(
                        inputStream,
                        contentType?.toMediaTypeOrNull().toString()
                    )
                }
            } else {
                val msg = "cache not exist for $url with mimeType:$mimeType, get from remote"
                OfflineSDK.logger.d(TAG, msg.truncate())
                return getFileFromRemote(url, headers, startTime, lruCache, cacheKey)
            }
        } else {
            val msg = "generate cache key failed for $url, get from remote"
            OfflineSDK.logger.e(TAG, msg.truncate())
            // With a null key, getFileFromRemote still serves the response but never stores it.
            return getFileFromRemote(url, headers, startTime, lruCache, cacheKey)
        }
    }

    /**
     * Posted to the manual thread, so it runs after any downloads already queued for that
     * document.
     */
    fun removeManualCache(docUrl: String) {
        manualCacheHandler.post {
            var succeeded = false
            try {
                val msg = "removeManualCache for $docUrl"
                OfflineSDK.logger.d(TAG, msg.truncate())
                val secretId = docUrl.getDocId()
                if (secretId == null) {
                    val msg = "no secretId for doc url: $docUrl"
                    OfflineSDK.logger.e(TAG, msg.truncate())
                } else {
                    val manualCacheDir = File(OfflinePackageManager.getManualDir(), secretId)
                    if (!manualCacheDir.exists()) {
                        val msg = "manual cache not exists for $docUrl"
                        OfflineSDK.logger.d(TAG, msg.truncate())
                    } else {
                        manualCacheDir.deleteRecursively()
                    }
                }
                succeeded = true
            } catch (t: Throwable) {
                runCatching {
                    OfflineSDK.logger.printErrStackTrace(TAG, t, "remove manual cache files failed".truncate())
                }.onFailure { t.printStackTrace() }
            }
            if (succeeded) {
                val msg = "removed manual cache for $docUrl"
                OfflineSDK.logger.d(TAG, msg.truncate())
            }
        }
    }

    /**
     * The caches are closed before the map is cleared; quitting the looper stops any queued manual
     * work that has not yet run.
     */
    @Synchronized
    override fun destroy() {
        offlineConfig.clear()
        verifyJsonMap.clear()
        lruCacheMap.values.forEach { it.close() }
        lruCacheMap.clear()
        synchronized(cacheConfigs) {
            cacheConfigs.clear()
        }
        manualCacheHandler.looper.quit()
    }

    /**
     * Stats are sent before the config is applied, so lruCacheMap is still empty then and
     * trackOfflineMediaStats reports nothing. The listener is registered first and the current
     * config is then applied directly.
     */
    override fun start() {
        super.start()
        trackOfflineMediaStats()
        trackManualOfflineMediaStats()
        // 拉取配置
        OfflineSDK.getManager(ConfigManager::class.java).configProvider.addListener("Offline", this)
        val config = OfflineSDK.getManager(ConfigManager::class.java).configProvider.getConfig("Offline")
        onConfigUpdated(config)
    }

    
}
