/*
 * Creates a uniquely named File in the app's cache directory without creating it on disk.
 */
package app.cache

import android.content.Context
import java.io.File
import java.util.UUID

object TempFileFactory {

    fun newCacheFile(context: Context): File {
        val cacheDir = context.cacheDir
        return File(cacheDir, UUID.randomUUID().toString())
    }
}
