/*
 * Stores and reads bitmaps as PNG files under the app's private data directory, keyed by URL. Both
 * loadBitmap and saveBitmap first pass the URL through resolveCacheFile, which builds the file
 * path and rejects any path that resolves outside the cache directory. Both methods catch and log
 * their failures, so a caller sees only null from a load or nothing from a save.
 */
package image.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.tencent.mars.xlog.Log
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class DiskBitmapCache {
    fun loadBitmap(context: Context, url: String): Bitmap? {
        try {
            // A null result means the URL would escape the cache directory, and it is handled like
            // a cache miss.
            val targetFile = resolveCacheFile(url, context) ?: return null
            if (targetFile.exists()) {
                return BufferedInputStream(FileInputStream(targetFile)).use { BitmapFactory.decodeStream(it) }
            }
        } catch (oom: OutOfMemoryError) {
            Log.e("LocalCacheManager", "Fail to get bitmap from local cache, out of memory", oom)
        } catch (e: Exception) {
            Log.e("LocalCacheManager", "Fail to get bitmap from local cache", e)
        }
        return null
    }

    private fun getCacheBaseDirPath(context: Context): String {
        return Environment.getDataDirectory().path + "/data/" + context.packageName + "/app_flutter/app_widget/bitmap/"
    }

    private fun getCacheDirPath(url: String, context: Context): String {
        return getCacheBaseDirPath(context) + url
    }

    private fun resolveCacheFile(url: String, context: Context): File? {
        val baseDir = File(getCacheBaseDirPath(context)).canonicalFile
        // The URL is used twice, as a directory and as the file name inside it, so "a.png" gives
        // .../bitmap/a.png/a.png. Canonicalising resolves ".." segments, so "../x" becomes
        // .../app_widget/x and fails the check below.
        val targetFile = File(getCacheDirPath(url, context), url).canonicalFile
        // Appending the separator stops a sibling such as .../bitmapX from passing the prefix
        // test.
        if (!targetFile.path.startsWith(baseDir.path + File.separator)) {
            Log.e("LocalCacheManager", "Cache path is outside of cache directory")
            return null
        }
        return targetFile
    }

    fun saveBitmap(context: Context, url: String, bitmap: Bitmap) {
        try {
            val targetFile = resolveCacheFile(url, context) ?: return
            // Creates missing directories, such as the per-URL folder, before the stream opens the
            // file.
            if (targetFile.parentFile == null || !targetFile.parentFile!!.exists()) {
                targetFile.parentFile!!.mkdirs()
            }
            FileOutputStream(targetFile).use { fOut ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            }
        } catch (e: Exception) {
            Log.e("LocalCacheManager", "Fail to save bitmap to local cache", e)
        }
    }
}
