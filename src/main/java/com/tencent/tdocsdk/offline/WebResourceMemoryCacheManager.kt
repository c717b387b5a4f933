/*
 * Keeps the js, html and css files of selected offline packages in memory, keyed by their path
 * relative to the package directory. Loading needs a companion switch, which all instances share,
 * and also either a production build or a debug preference. start() loads every bid in the routing
 * manager's default-create map on the main thread, and only then subscribes to package status
 * changes. After that, status 1 reloads a bid that is still in that map, and status 2 evicts it. A
 * per-bid key list lets a bid's entries be removed from the shared map without scanning the whole
 * map.
 */
package com.tencent.tdocsdk.offline

import android.content.Context
import android.os.SystemClock
import androidx.annotation.Keep
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.Manager
import offline.debug.DebugPrefs
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import offline.AppRuntime
import offline.OfflineResourceLoader
import offline.getClassTag
import offline.truncate
import tdoc.offline.OfflinePackageManager

/**
 * 内存缓存管理器
 */
@Keep
class WebResourceMemoryCacheManager(applicationContext: Context) : Manager(applicationContext),
    OfflinePackageManager.OfflinePackageStatusListener {

    /**
     * Holds a file's bytes together with the MIME type taken from its path; because this data
     * class holds an array, its equality compares that array by reference.
     */
    data class WebResourceCache(val mimeType: String, val value: ByteArray)

    /**
     * 内存缓存实现，将所有 Web 资源载入内存。
     */
    val codeCache = ConcurrentHashMap<String, WebResourceCache>()
    /**
     * Maps each bid to the keys it put into codeCache; it is written only after a full walk, so
     * removal uses the key list of the last completed load.
     */
    private val bidBasedIndex = ConcurrentHashMap<String, List<String>>(3)
    private fun loadBidResourceToCache(bid: String) {
        /**
         * This local shadows the companion flag: loading needs that flag and also either a
         * production build or the use_native_memory_cache debug preference.
         */
        val enableMemoryCache =
            (OfflineSDK.isProduction || DebugPrefs.getBoolean("use_native_memory_cache")) && enableMemoryCache
        if (!enableMemoryCache) {
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "native memory cache disabled".truncate())
            return
        }
        val start = SystemClock.uptimeMillis()
        OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "loadBidResourceToCache for $bid".truncate())
        /**
         * Old entries are dropped first so that files removed in a new package version do not stay
         * cached.
         */
        removeBidResourceFromCache(bid)
        val packageDir = File(OfflinePackageManager.getPackageDir(bid))
        val indexer = ArrayList<String>()
        packageDir.walkTopDown().forEach {
            try {
                if (it.isFile && isWebResourceFile(it) && !it.absolutePath.contains("__MACOSX")) {
                    // The key is the path relative to the package directory, e.g.
                    // /pkg/bid/js/app.js under /pkg/bid becomes js/app.js; it has no bid prefix.
                    val key = it.absolutePath.substringAfter(packageDir.absolutePath + File.separator)

                    val cache = WebResourceCache(
                        OfflineResourceLoader.getMimeType(it.path), it.readBytes()
                    )

                    codeCache[key] = cache
                    indexer.add(key)
                    OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(this), "cached file $key".truncate())
                }
            } catch (e: Throwable) {
                // A failing file is logged and skipped so the walk goes on; if the logger itself
                // throws, the stack trace is printed instead.
                runCatching {
                    OfflineSDK.logger.printErrStackTrace(
                        "tdocOfflineSdk_" + getClassTag(this),
                        e,
                        "load file ${it.name} to memory failed".truncate()
                    )
                }.onFailure { e.printStackTrace() }
            }
        }
        bidBasedIndex[bid] = indexer
        OfflineSDK.logger.d(
            "tdocOfflineSdk_" + getClassTag(this),
            "loadBidResourceToCache loaded for $bid, cost: ${SystemClock.uptimeMillis() - start}".truncate()
        )
    }

    private fun removeBidResourceFromCache(bid: String) {
        // Bids that were never loaded have no index entry and are ignored; the entry itself is
        // kept here and is overwritten by the next load.
        bidBasedIndex[bid]?.also {
            it.forEach { key ->
                codeCache.remove(key)
            }
            OfflineSDK.logger.d("tdocOfflineSdk_" + getClassTag(this), "cleared old cache for $bid, size: ${it.size}".truncate())
        }
    }

    override fun destroy() {
        // Unsubscribing before clearing means no later status callback refills the maps.
        OfflinePackageManager.listeners.remove(this)
        bidBasedIndex.clear()
        codeCache.clear()
    }

    override fun onOfflinePackageStatusChanged(bid: String, status: Int) {
        when (status) {
            1 -> {
                // Only bids that appear in the routing manager's default-create map are reloaded,
                // so other packages are never cached.
                if (OfflineSDK.getManager(OfflineRoutingManager::class.java).defaultCreateMap.values.firstOrNull { it?.bid == bid } != null) {
                    loadBidResourceToCache(bid)
                }
            }
            2 -> {
                removeBidResourceFromCache(bid)
            }
        }
    }

    private fun isWebResourceFile(it: File) = it.extension == "js" || it.extension == "html"|| it.extension == "css"

    override fun start() {
        // Initial loading runs on the main thread and the listener is added after it, so status
        // changes that happen before this post runs are not seen.
        AppRuntime.mainHandler.post {
            OfflineSDK.getManager(OfflineRoutingManager::class.java).defaultCreateMap.values.forEach {
                it?.bid?.also { bid ->
                    loadBidResourceToCache(bid)
                }
            }
            OfflinePackageManager.listeners.add(this)
        }
    }

    companion object {

        /**
         * 是否开启内存缓存
         */
        private var enableMemoryCache = false

        /**
         * Affects only later loads; entries already cached stay until their bid is removed or
         * destroy runs.
         */
        fun setEnableMemoryCache(enableMemoryCache: Boolean) {
            this.enableMemoryCache = enableMemoryCache
        }
    }
}
