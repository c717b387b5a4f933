package image.cache

import android.graphics.Bitmap
import android.util.LruCache

class MemoryBitmapCache(val maxSize: Int) {
    private val cache: LruCache<String, Bitmap>

    init {
        cache = BitmapLruCache(maxSize)
    }

    fun getBitmap(url: String): Bitmap? {
        return cache.get(url)
    }

    /**
     * Synchronized so the check and the put happen as one step. An existing entry for url is kept,
     * not replaced.
     */
    @Synchronized
    fun putBitmap(url: String, bitmap: Bitmap) {
        if (cache.get(url) == null) {
            cache.put(url, bitmap)
        }
    }

    class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
        override fun entryRemoved(
            evicted: Boolean,
            key: String?,
            oldValue: Bitmap?,
            newValue: Bitmap?
        ) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            // Bitmaps that are replaced get recycled; evicted ones may still be displayed and are
            // left to the garbage collector. Null or already recycled ones are skipped.
            if (!evicted && oldValue != null && !oldValue.isRecycled) {
                oldValue.recycle()
            }
        }

        /**
         * Size is in bytes, so maxSize is a byte budget, not an entry count.
         */
        override fun sizeOf(key: String, bitmap: Bitmap): Int {
            return bitmap.byteCount
        }
    }
}
