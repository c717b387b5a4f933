/*
 * Walks the asset tree depth first, recreating folders under the cache directory and streaming
 * each leaf file into place. The first IOException anywhere stops the walk and is logged, and
 * files copied before it stay.
 */
package common

import android.content.Context
import com.tencent.mars.xlog.Log
import java.io.File
import java.io.IOException

/**
 * Copies an assets folder, recursively, into the app's cache folder.
 */
object AssetCopier {
    fun copyAssetsFolderToCache(context: Context, assetPath: String, cachePath: String) {
        try {
            copy(context, assetPath, File(context.cacheDir, cachePath))
        } catch (e: IOException) {
            Log.e("AssetCopier", "copy $assetPath failed", e)
        }
    }

    private fun copy(context: Context, assetPath: String, target: File) {
        // A null listing counts as no children. For example, asset "web" with child "index.html"
        // is copied to cacheDir/cachePath/index.html.
        val children = context.assets.list(assetPath) ?: emptyArray()
        if (children.isEmpty()) {
            // No children: a file (or a missing folder, which open reports)
            context.assets.open(assetPath).use { input ->
                target.parentFile?.mkdirs()
                // outputStream truncates, so an existing file at the target is overwritten.
                target.outputStream().use { input.copyTo(it) }
            }
            return
        }
        target.mkdirs()
        for (child in children) {
            copy(context, "$assetPath/$child", File(target, child))
        }
    }
}
