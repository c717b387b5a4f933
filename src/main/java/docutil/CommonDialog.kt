/*
 * Looking up the download folder also creates any missing folders along its path.
 */
package docutil

import android.os.Environment
import java.io.File

/**
 * Build and storage facts the document plugins share.
 */
object CommonDialog {
    /** A local developer build ships without the packed engine assets. */
    const val LOCAL_BUILD = false

    /** The folder under the shared storage root for the given relative path, with a trailing slash. */
    @JvmStatic
    fun getPublicDownloadDir(relativePath: String): String {
        val dir = File(Environment.getExternalStorageDirectory(), relativePath)
        // An existing folder is kept as is; for example, "Download" yields the storage root's path
        // followed by "/Download/".
        dir.mkdirs()
        return dir.path + "/"
    }
}
