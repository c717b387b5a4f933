/*
 * Streams one zipped asset, entry by entry, into files/config, creating folders as needed and
 * overwriting files already there.
 */
package config

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream

/**
 * The speech configs ship zipped in assets; extract unpacks one into the app's files folder,
 * whose path getBaseDir then names for the config paths.
 */
object ConfigAssets {
    private var baseDir = ""

    fun getBaseDir(): String = baseDir

    fun extract(context: Context, assetName: String) {
        val root = File(context.filesDir, "config")
        // Set before the archive is opened, so it names the folder even if extraction then fails.
        baseDir = root.path
        ZipInputStream(context.assets.open(assetName)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(root, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    // copyTo stops at the end of the current entry, because ZipInputStream reads
                    // each entry separately.
                    file.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
