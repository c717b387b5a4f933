/*
 * Builds and serves page snapshots for documents, keyed by document type and id. getSnapshot and
 * getSnapshotSize turn the requested size into pixels and run a snapshot task on a dedicated
 * worker thread. Tasks that succeed are kept in pendingSnapshots until hideSnapshot takes them
 * back out. handleGenerateSnapshot starts an HtmlSnapshotTask, which renders the given HTML in an
 * off-screen web view and serves its resources from a per-type disk cache or the network. About a
 * second after loading completes, the task's view is drawn into a PNG under
 * snapshotDir/<type>/<id>_<width>_<height>.png; hasSnapshot and deleteSnapshots look up that same
 * name pattern.
 */
package app.snapshot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Size
import android.view.View.MeasureSpec
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.debug.WebDebugActivity
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocId
import com.tencent.tdocsdk.web.DomainManager.Companion.getDocType
import com.tencent.tdocsdk.web.DomainManager.Companion.parseDocUrl
import com.tencent.tdocsdk.web.process.WebProcessDebugActivity
import com.jakewharton.disklrucache.DiskLruCache
import okhttp3.Request
import app.webview2.VipReporter
import offline.BuilderFactory
import offline.AppRuntime
import offline.FileUtils2
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.toMap
import offline.toHeaders
import offline.truncate
import offline.debug.DebugPrefs
import tdoc.offline.OfflinePackageManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil

object SnapshotManager {
    /**
     * Read once per process from the comma-separated preference, so later changes to it are not
     * seen. An unset or empty preference splits into a set holding only an empty entry, which no
     * parsed document type matches.
     */
    private val disabledTypes by lazy {
        (OfflineSDK.applicationContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.disable_native_quicklook", "") ?: "").split(",").toSet()
    }
    /**
     * The thread is started lazily on first access, and every posted task runs on it in order.
     * Both getSnapshot and getSnapshotSize use it.
     */
    val workerHandler: Handler by lazy {
        val handlerThread = HandlerThread("web-snapshot-worker")
        handlerThread.start()
        Handler(handlerThread.getLooper())
    }

    /**
     * Holds at most one task per "<docType>_<docId>" key. A newer successful request for the same
     * document replaces the older entry, and hideSnapshot removes the entry.
     */
    private val pendingSnapshots = ConcurrentHashMap<String/*cacheKey*/, SnapshotTask<*>>()
    /**
     * Must be set before getSnapshotSize is called; while it is null, that call reports -1 with
     * the surfaceTextureGenerationFailed error.
     */
    var surfaceProvider: SnapshotProvider? = null

    private val webDir = "${OfflinePackageManager.basePath}${File.separator}web"
    /**
     * Ends with a separator, so callers append "<type>/" straight onto it.
     */
    val snapshotDir = "${webDir}${File.separator}snapshots${File.separator}"
    /**
     * Its density turns the dp sizes passed in here into pixels. It is read at call time, not
     * cached.
     */
    val displayMetrics = DisplayMetrics()

    /**
     * Set only by the debug preview path in HtmlSnapshotTask's init, and cleared when that task
     * finishes.
     */
    internal var currentTask: HtmlSnapshotTask? = null

    /**
     * Reports the snapshot path through the callback, or an empty string when debug gating is off,
     * the URL does not parse, or no snapshot is found. Errors are also recorded in metricParams
     * for the caller's metrics.
     */
    fun getSnapshot(url: String, width: Double, height: Double, metricParams: MutableMap<String, Any>, callback: (String) -> Unit) {
        if (!OfflineSDK.isProduction && !DebugPrefs.getBoolean("show_native_quick_look")) {
            callback("")
            return
        }
        // A null result means the URL is not a recognised document URL, so nothing is posted to
        // the worker.
        val docUrl = url.parseDocUrl()
        if (docUrl == null) {
            metricParams["error"] = "invalidUrl"
            OfflineSDK.logger.e(
                "tdocOfflineSdk_${getClassTag(this)}",
                "getSnapshot for invalid url:$url".truncate()
            )
            callback("")
        } else {
            // 放到worker线程队首执行
            val task = FindSnapshotTask()
            // Posting at the front of the queue runs the lookup ahead of work already queued on
            // this worker. The callback therefore runs on the worker thread, not the caller's.
            workerHandler.postAtFrontOfQueue {
                val snapshotPath = task.findSnapshotPath(docUrl, toPixelSize(width, height), metricParams)
                if (snapshotPath != null) {
                    // Only successful lookups are remembered, so hideSnapshot has a task to act on
                    // only for documents that actually showed a snapshot.
                    pendingSnapshots["${docUrl.docType}_${docUrl.docId}"] = task
                }
                callback(snapshotPath ?: "")
            }
        }
    }

    /**
     * Same flow as getSnapshot, but it needs a surface from surfaceProvider and reports the
     * created snapshot's id, or -1 on any failure.
     */
    fun getSnapshotSize(url: String, width: Double, height: Double, metricParams: MutableMap<String, Any>, callback: (Long) -> Unit) {
        if (!OfflineSDK.isProduction && !DebugPrefs.getBoolean("show_native_quick_look")) {
            callback(-1L)
            return
        }
        val docUrl = url.parseDocUrl()
        if (docUrl == null) {
            metricParams["error"] = "invalidUrl"
            OfflineSDK.logger.e(
                "tdocOfflineSdk_${getClassTag(this)}",
                "getSnapshot for invalid url:$url".truncate()
            )
            callback(-1L)
        } else {
            val surface = surfaceProvider?.getSnapshotSurfaceTexture()
            if (surface == null) {
                metricParams["error"] = "surfaceTextureGenerationFailed"
                OfflineSDK.logger.e(
                    "tdocOfflineSdk_${getClassTag(this)}",
                    "getSnapshot surfaceTextureGenerationFailed".truncate()
                )
                callback(-1L)
            } else {
                // 放到worker线程队首执行
                val task = GetSnapshotTask(surface)
                workerHandler.postAtFrontOfQueue {
                    val snapshot = task.createSnapshot(docUrl, toPixelSize(width, height), metricParams)
                    // A null snapshot and an id of -1 both count as failure, and neither is
                    // stored.
                    val snapshotSerial = snapshot?.id ?: -1L
                    if(snapshotSerial != -1L){
                        pendingSnapshots["${docUrl.docType}_${docUrl.docId}"] = task
                    }
                    callback(snapshotSerial)
                }
            }
        }
    }

    /**
     * Rounds up so that no fractional pixel is lost. For example, 360.5 dp at density 2.75 gives
     * 991.375, which becomes 992 pixels.
     */
    private fun toPixelSize(width: Double, height: Double): Size {
        return Size(
            ceil(width.times(displayMetrics.density)).toInt(),
            ceil(height.times(displayMetrics.density)).toInt()
        )
    }

    /**
     * The pending task is removed immediately on the calling thread, so a second call for the same
     * URL finds nothing. An unparsable URL builds the key "null_null", which matches no entry
     * stored above.
     */
    fun hideSnapshot(activity: Activity?, url: String, callback: () -> Unit) {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "hideSnapShot".truncate())
        val urlInfo = url.parseDocUrl()
        val task = pendingSnapshots.remove("${urlInfo?.docType}_${urlInfo?.docId}")
        AppRuntime.postWorker {
            callback.invoke()
            // The caller's callback always runs. The task's own hideSnapshot is skipped only when
            // the activity is known to be finishing.
            if (!(activity != null && activity.isFinishing)) {
                task?.hideSnapshot()
            }
        }
    }
    
    /**
     * Ignores URLs with no document type and types listed in disabledTypes. Only type "html"
     * starts work; any other type is logged and dropped.
     */
    fun handleGenerateSnapshot(url: String, width: Int, height: Int, snapShot: String, type: String) {
        val docType = url.getDocType() ?: return
        //不生成快照的文档类型返回
        if (disabledTypes.contains(docType)) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "handleGenerateSnapShot disabled for docType $docType, url:$url, width:$width, height:$height type:$type".truncate())
            return
        }
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "handleGenerateSnapShot url:$url, width:$width, height:$height type:$type".truncate())
        // The task's web view is made on the worker thread that loads and destroys it: all of a web
        // view's methods must be called on the thread it was made on.
        if (type == "html") AppRuntime.postWorker {
            // Width and height are already whole numbers, so the inner ceil changes nothing. For
            // example, 360 at density 2.75 gives exactly 990 pixels. The task's own init and
            // loadHtml set up and load the view.
            HtmlSnapshotTask(
                url,
                ceil(ceil(width.toDouble()) * displayMetrics.density).toInt(),
                ceil(ceil(height.toDouble()) * displayMetrics.density).toInt(),
                snapShot
            ).loadHtml()
        }
    }

    /**
     * Deletes saved PNGs for the document whose names match <docId>_<width>_<height>. A null width
     * or height matches any digits in that place. A URL that does not parse throws instead of
     * returning.
     */
    fun deleteSnapshots(url: String, width: Int?, height: Int?) {
        val urlInfo = url.parseDocUrl() ?: throw IllegalStateException("cannot parse url $url")
        // For example, docId abc with width 300 and a null height builds abc_300_(\d*), which
        // matches abc_300_600 and also abc_300_.
        val widthStr = width?.toString() ?: """(\d*)"""
        val heightStr = height?.toString() ?: """(\d*)"""
        val matcher = Regex("${urlInfo.docId}_${widthStr}_$heightStr")

        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "deleting snapshots of name matching $matcher".truncate())

        // A missing type directory makes listFiles return null, and orEmpty turns that into zero
        // deletions rather than an error.
        val producers = File("${snapshotDir}${urlInfo.docType}${File.separator}")
            .listFiles().orEmpty()
            .filter { matcher.matches(it.nameWithoutExtension) }

        producers.forEach {
            it.delete()
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "deleteSnapshot ${it.name}".truncate())
        }
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "deleted ${producers.size} snapshots".truncate())

    }

    /**
     * True when any file in the type's directory has a name starting with secretID. A disabled
     * type always reports false, even if files exist.
     */
    fun hasSnapshot(type: String, secretID: String): Boolean {
        if (disabledTypes.contains(type)) return false
        val list = File("$snapshotDir${type}${File.separator}")
        var snapshotFile: String? = null
        if (list.exists()) {
            // The prefix test means an id that is itself a prefix of another document's id can
            // also match that document's files.
            snapshotFile = list.list()?.find { it.startsWith(secretID) }
        }
        return snapshotFile != null
    }

    /**
     * Blank or null type or id return here without saving or finishing the task. The start time is
     * taken before posting, so the logged cost includes time spent waiting in the queue.
     */
    internal fun scheduleSnapshotSave(type: String?, secretId: String?, task: HtmlSnapshotTask) {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "saveSnapShot secretId:$secretId and type:$type".truncate())
        if (type.isNullOrBlank() || secretId.isNullOrBlank()) return
        val start = SystemClock.uptimeMillis()
        AppRuntime.workerHandler.post {
            saveSnapshot(task, type, secretId, start)
        }
    }

    /**
     * Draws the laid-out web view into a bitmap and writes it as a PNG. The outcome is settled
     * through the task's status: any failure sets FAILED, and the status setter then finishes the
     * task.
     */
    private fun saveSnapshot(
        task: HtmlSnapshotTask,
        type: String,
        secretId: String,
        start: Long
    ) {
        runCatching {
            val webView = task.webView
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "saveSnapShot size width:${webView.measuredWidth} height:${webView.measuredHeight}".truncate())
            // The bitmap takes the view's measured size, which onProgressChanged set just before
            // scheduling this save. A zero width or height makes createBitmap throw, which the
            // onFailure block below handles.
            val bitmap = Bitmap.createBitmap(webView.measuredWidth, webView.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint()
            canvas.drawBitmap(bitmap, 0f, bitmap.height.toFloat(), paint)
            webView.draw(canvas)
            // A single-colour bitmap is taken as a failed render. The return leaves saveSnapshot
            // entirely, and the bitmap is not written.
            if (!isValidImage(bitmap)) {
                task.status = HtmlSnapshotTask.FAILED
                task.errorReason = "pureColor"
                return
            }
            val descDir = File("$snapshotDir${type}${File.separator}")
            if (!descDir.exists()) descDir.mkdirs()
            // The name <secretId>_<width>_<height> is the pattern that deleteSnapshots matches and
            // that hasSnapshot finds by prefix.
            val descFile = File(descDir, "${secretId}_${webView.measuredWidth}_${webView.measuredHeight}.png")
            FileOutputStream(descFile).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, it)
                it.flush()
            }
            bitmap.recycle()
        }.onFailure { error ->
            task.status = HtmlSnapshotTask.FAILED
            task.errorReason = error::class.java.name
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", error, "failed to save snapshot".truncate())
            }.onFailure {
                error.printStackTrace()
            }
            // The FAILED assignment above has already finished the task through the status setter.
            // Returning here skips the explicit finish below.
            return
        }.onSuccess {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "done saving snapshot, cost:${SystemClock.uptimeMillis() - start}".truncate())
        }

        // Reached only after a successful write; with status SUCCESS, finish reports success.
        task.finish()
    }

    // 判断截图生成失败, 所有像素都是同一颜色, 生成了一张纯色图
    private fun isValidImage(bitmap: Bitmap): Boolean {
        val start = SystemClock.uptimeMillis()
        // The raw ARGB_8888 buffer holds four bytes per pixel, and bytes are compared rather than
        // whole pixels. For example, an all-white image, with every byte 0xFF, counts as pure
        // colour.
        val byteBuffer = ByteBuffer.allocate(bitmap.byteCount)
        bitmap.copyPixelsToBuffer(byteBuffer)
        val array = byteBuffer.array()
        var first: Byte? = null
        // Returns true at the first byte that differs from the first byte. Only a buffer whose
        // bytes are all identical, including an empty one, reaches the false result.
        array.forEach {
            if (first == null) first = it
            if (first != it) {
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "valid image, pixel is different first: $first current: ${it.toInt()} cost: ${SystemClock.uptimeMillis() - start}".truncate())
                return true
            }
        }

        OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", "invalid image, all pure color cost: ${SystemClock.uptimeMillis() - start}".truncate())
        return false
    }


    /**
     * 生成快照的 task
     */
    internal class HtmlSnapshotTask(val url: String, private val width: Int, private val height: Int, private val snapShotName: String) {
        /**
         * EXACTLY specs force the off-screen view to the requested pixel size whenever it is
         * measured, in loadHtml and again before saving.
         */
        private val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        private val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)

        /**
         * Created while the task is constructed; finish later clears its clients and destroys it.
         */
        internal val webView: WebView = WebView(OfflineSDK.applicationContext)
        private val domainInfo = url.parseDocUrl()
        /**
         * A URL without a document type uses the cache rooted directly at resourceRoot.
         */
        private val cache = CacheFactory.getCache(domainInfo?.docType ?: "")
        internal var errorReason = ""
        private var startTime = -1L
        /**
         * Sent with the result event in finish, which adds an "error" entry holding errorReason.
         */
        private val tags = mutableMapOf(
            "snapshotType" to "html",
            "docType" to (domainInfo?.docType ?: ""),
            "docUrl" to url
        )

        /**
         * Shared by every task: one HTTP client and one DiskLruCache per document type, each
         * capped at 50 MiB with one value per entry. Passing the app version code makes
         * DiskLruCache discard a cache written by a different version.
         */
        companion object CacheFactory {
            const val FAILED = -1
            const val SUCCESS = 1
            const val FINISHED = 2

            private val resourceRoot = "${webDir}${File.separator}resource${File.separator}"

            private val okHttpClient = NetOkHttpMonitor.inspectOkHttp(BuilderFactory.createBuilder())
            // The three listed types are opened when the companion is first used; any other type
            // is opened on demand by getCache.
            private val cacheMap: MutableMap<String, DiskLruCache> = mutableMapOf(
                "doc" to DiskLruCache.open(File("${resourceRoot}doc"), OfflineSDK.appVersionCode, 1, 50 * 1024 * 1024),
                "sheet" to DiskLruCache.open(File("${resourceRoot}sheet"), OfflineSDK.appVersionCode, 1, 50 * 1024 * 1024),
                "slide" to DiskLruCache.open(File("${resourceRoot}slide"), OfflineSDK.appVersionCode, 1, 50 * 1024 * 1024)
            )

            // Synchronized so that two tasks asking for a new type at once do not both open the
            // same directory.
            @Synchronized
            private fun getCache(docType: String): DiskLruCache {
                var cacheObject = cacheMap[docType]
                if (cacheObject == null) {
                    cacheObject = DiskLruCache.open(File("${resourceRoot}${docType}"), OfflineSDK.appVersionCode, 1, 50 * 1024 * 1024)
                    cacheMap[docType] = cacheObject
                }
                return cacheObject
            }
        }

        /**
         * Volatile because web view callbacks, worker posts and the save path all read and write
         * it. It starts at 0, and onProgressChanged acts only while it is still 0.
         */
        @Volatile
        var status: Int = 0
            set(value) {
                // FINISHED is terminal; every later assignment is ignored.
                if (field == FINISHED) return
                val isStatusChanged = field != value
                field = value
                // 只要设置为失败, 就关掉, 无论是在load过程中, 或者load完成

                if (isStatusChanged && value == FAILED) {
                    // Reached only on a change to FAILED, so a repeated failure does not call
                    // finish twice. Inside finish, setting FINISHED does not come back here,
                    // because that value is not FAILED.
                    OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", "snapshot generation failed, close task".truncate())
                    finish()

                }
            }

        /**
         * Wide viewport with overview mode lays the page out to fit the fixed view width, and
         * JavaScript and image loading are on so the page can render.
         */
        init {
            with(webView.settings) {
                builtInZoomControls = true
                setDisplayZoomControls(false)
                loadWithOverviewMode = true
                useWideViewPort = true
                javaScriptEnabled = true
                loadsImagesAutomatically = true
            }
            webView.webChromeClient = SnapshotChromeClient()
            webView.webViewClient = SnapshotWebViewClient()

            // Debug-only preview: if the document id matches the one saved in debug prefs, this
            // task is exposed through currentTask and a debug activity is opened to show it.
            if (!OfflineSDK.isProduction) {
                //预览Html快照
                if (DebugPrefs.getBoolean("show_native_quick_look_html")) {
                    val urlInfo = DebugPrefs.getString("show_native_quick_look_html_url").getDocId()
                    if (domainInfo?.docId?.equals(urlInfo) == true) {
                        currentTask = this
                        // The debug activity is chosen by whether this process's name ends with
                        // ":tdocsweb".
                        val clazz = if (OfflineSDK.processName.endsWith(":tdocsweb")) WebProcessDebugActivity::class.java else WebDebugActivity::class.java
                        OfflineSDK.applicationContext.startActivity(Intent(OfflineSDK.applicationContext, clazz).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            putExtra("start_mode", "web_snapshot_display")
                        })
                    }
                }
            }
        }

        /**
         * Looks up a resource in three steps: a dev offline package (debug builds only), then the
         * disk cache keyed by the URL's MD5, then the network. Null means the web view loads the
         * request itself; a thrown error also marks the task FAILED.
         */
        private fun interceptResource(url: String, headerMap: Map<String, String>? = null): WebResourceResponse? {
            if (!OfflineSDK.isProduction && DebugPrefs.getBoolean("apply_dev_offline")) {
                val fileResponse = OfflineResourceLoader.fileResponse(OfflinePackageManager.getDistDir() + OfflineResourceLoader.getPathFromUrl(url))
                if (fileResponse != null) {
                    OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "used offline dev package".truncate())
                    return fileResponse
                }
            }
            // Requests whose URL is not http or https (data:, blob: and the like) are not cached or
            // fetched; returning null lets the WebView handle them itself.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "non-http content, do not handle".truncate())
                return null
            }
            val key = FileUtils2.hashString(url, "MD5")
            try {
                // Index 0 is the only value slot, since each cache holds one value per entry. A
                // missing key yields null and falls through to the download.
                var inputStream: InputStream? = cache.get(key)?.getInputStream(0)
                if (inputStream != null) {
                    inputStream = if (inputStream is BufferedInputStream) inputStream else BufferedInputStream(inputStream)
                    val webResourceResponse = OfflineResourceLoader.buildResponse(inputStream, OfflineResourceLoader.getMimeType(url))
                    // If no response can be built from the cached stream, the resource is fetched
                    // again from the network.
                    if (webResourceResponse != null) {
                        return webResourceResponse
                    }
                }

                return getFileFromRemote(url, cache, key, headerMap)
            } catch (t: Throwable) {
                runCatching {
                    OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", t, "load resource for snapshot failed".truncate())
                }.onFailure {
                    t.printStackTrace()
                }
                // Setting FAILED here finishes the task while it is still loading. The web view
                // then gets null and loads the request on its own.
                status = FAILED
                errorReason = "failedLoadResource"
            }
            return null
        }

        /**
         * Downloads with any headers the web view supplied and caches the body unless told not to.
         * On a non-200 code or any thrown error, it marks the task FAILED and returns null.
         */
        private fun getFileFromRemote(url: String, cache: DiskLruCache, key: String?, headerMap: Map<String, String>?): WebResourceResponse? {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getFileFromRemote: $url".truncate())
            return runCatching {
                Request.Builder().url(url).apply {
                    headerMap?.let {
                        headers(it.toHeaders())
                    }
                }.build().let {
                    okHttpClient.newCall(it).execute()
                }.use { response ->
                    if (response.code != 200) throw IllegalStateException("download file from $url failed with code ${response.code}")
                    // A missing body returns null straight out of the function without marking the
                    // task failed.
                    val rspBody = response.body ?: return null
                    rspBody.use { body ->
                        val input = body.byteStream()
                        // Only an exact whole-value match counts. For example, "no-cache,
                        // max-age=0" matches neither value, so that response is cached.
                        val cacheHeader = response.headers["Cache-Control"]?.lowercase()
                        val isNonCached = cacheHeader == "no-store" || cacheHeader == "no-cache"
                        fun buildResponse(input: InputStream): WebResourceResponse {
                            return WebResourceResponse().apply {
                                mimeType = body.contentType().toString()
                                responseHeaders = response.headers.toMap()
                                data = input
                            }
                        }
                        if (isNonCached) {
                            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "no-cache present in header, won't cache".truncate())
                            return buildResponse(input)
                        } else if (key == null) {
                            OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", "generate cache key failed for $url, do not save to cache".truncate())
                            return buildResponse(input)
                        } else {
                            // The body is copied into the entry and committed, then read back from
                            // the cache, because the network stream has been used up by the copy.
                            cache.edit(key)
                                .apply {
                                    input.use { source ->
                                        newOutputStream(0).let {
                                            // available() is only an estimate; when it is 0 the
                                            // buffer falls back to the standard default size.
                                            val size = with(source.available()) {
                                                if (this > 0) this else DEFAULT_BUFFER_SIZE
                                            }
                                            (if (it is BufferedOutputStream) it else BufferedOutputStream(it, size))
                                        }.use { output ->
                                            source.copyTo(output)
                                        }
                                    }
                                }
                                .commit()
                            cache.flush()
                            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "cache saved for $url with key $key".truncate())
                            return cache.get(key).getInputStream(0).let {
                                val input = (if (it is BufferedInputStream) it else BufferedInputStream(it))
                                buildResponse(input)
                            }
                        }
                    }
                }
            }.getOrElse { e ->

                runCatching {
                    OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "download snapshot resource failed for $url".truncate())
                }.onFailure {
                    e.printStackTrace()
                }
                // Marks the task failed, which finishes it, even though this single request falls
                // back to the web view's own loading.
                status = FAILED
                errorReason = "failedDownloadResource"
                null
            }
        }

        /**
         * Records the start time used for the reported duration, then lays the view out at the
         * fixed size and loads the HTML from a posted worker task.
         */
        fun loadHtml() {
            startTime = SystemClock.uptimeMillis()
            AppRuntime.postWorker {
                webView.measure(widthSpec, heightSpec)
                webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)
                // Using the document URL as the base lets relative resources resolve against it,
                // so they pass through shouldInterceptRequest. The snapShotName string is the page
                // markup itself.
                webView.loadDataWithBaseURL(
                    url,
                    snapShotName,
                    "text/html; charset=utf-8",
                    "UTF-8",
                    null
                )
            }
        }

        /**
         * Reports the result once and tears the view down. In debug builds with the HTML preview
         * enabled, it only logs, keeping the view alive for the preview screen.
         */
        fun finish() {
            if (OfflineSDK.isProduction || !DebugPrefs.getBoolean("show_native_quick_look_html")) {
                // Guards against double reporting when the save path and a failed status both
                // reach finish.
                if (status == FINISHED) return
                val success = status == SUCCESS
                status = FINISHED
                currentTask = null
                tags["error"] = errorReason
                VipReporter.trackEvent("tdoc_sdk_offline_generate_snapshot", tags, success, SystemClock.uptimeMillis() - startTime)
                // Clearing the clients first stops further callbacks, so nothing reaches
                // interceptResource or onProgressChanged during teardown.
                AppRuntime.postWorker {
                    webView.webViewClient = null
                    webView.webChromeClient = null
                    webView.loadUrl("about:blank")
                    webView.stopLoading()
                    webView.destroy()
                }
            }
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "HTMLSnapShotTask finish for url:$url status:$status".truncate())
        }

        /**
         * All three overloads go through interceptResource, and a null result defers to the
         * default handling. Only the request-based overloads pass the request headers on to the
         * download.
         */
        private inner class SnapshotWebViewClient : WebViewClient() {
            override fun shouldInterceptRequest(p0: WebView, p1: String): WebResourceResponse? {
                return interceptResource(p1) ?: super.shouldInterceptRequest(p0, p1)
            }

            override fun shouldInterceptRequest(p0: WebView, p1: WebResourceRequest): WebResourceResponse? {
                return interceptResource(p1.url.toString(), p1.requestHeaders) ?: super.shouldInterceptRequest(p0, p1)
            }

            override fun shouldInterceptRequest(p0: WebView, p1: WebResourceRequest, p2: Bundle?): WebResourceResponse? {
                return interceptResource(p1.url.toString(), p1.requestHeaders) ?: super.shouldInterceptRequest(p0, p1, p2)
            }
        }

        private inner class SnapshotChromeClient : WebChromeClient() {

            /**
             * Schedules the save once per task, at the first time progress reaches 100 while no
             * failure has been recorded.
             */
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                if (newProgress == 100 && status == 0) {
                    status = SUCCESS
                    // The one-second delay gives the page time to draw after loading. The view is
                    // measured and laid out again before the save is queued behind it on the same
                    // handler.
                    AppRuntime.workerHandler.postDelayed({
                        webView.measure(widthSpec, heightSpec)
                        webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)
                        scheduleSnapshotSave(
                            domainInfo?.docType,
                            domainInfo?.docId,
                            this@HtmlSnapshotTask
                        )
                    }, 1000)
                }
            }
        }

    }
}
