/*
 * Serves bitmaps by URL from one shared instance, trying a 25 MiB memory cache, then the disk
 * cache, then a network download. A hit at a slower level is copied into the faster ones, and
 * getBitmap blocks until any download finishes.
 */
package image.cache

import android.content.Context
import android.graphics.Bitmap

class ImageLoader private constructor() {
    companion object {
        private val instance: Lazy<ImageLoader> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ImageLoader()
        }

        fun shared(): ImageLoader {
            return instance.value
        }
    }

    private val diskCache = DiskBitmapCache()
    /**
     * 25 * 1024 * 1024 = 26,214,400, measured in bitmap byteCount.
     */
    private val memoryCache = MemoryBitmapCache(1024 * 1024 * 25)
    private val networkFetcher = NetworkImageFetcher()

    fun getBitmap(context: Context, url: String): Bitmap? {
        val memBitmap = memoryCache.getBitmap(url)
        if (memBitmap != null) {
            return memBitmap
        }
        val localBitmap = diskCache.loadBitmap(context, url)
        if (localBitmap != null) {
            memoryCache.putBitmap(url, localBitmap)
            return localBitmap
        }
        val netBitmap = networkFetcher.fetchBitmap(url)
        if (netBitmap != null) {
            memoryCache.putBitmap(url, netBitmap)
            diskCache.saveBitmap(context, url, netBitmap)
        }
        return netBitmap
    }
}
