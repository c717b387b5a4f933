/*
 * toOfflineUrl keeps only the URL's path, dropping scheme, host and query. resolveLocalPath then
 * splits that path into a doc type and a file for the package manager.
 */
package interceptor

import android.net.Uri
import com.tencent.localedit.LocalEditSDK
import java.net.URLConnection

/** Serves a local-edit page's resources from the doc type's resource package (path .../<docsType>/<file>). */
class OfflineResourceInterceptor : OfflineCacheInterceptor() {
    override fun toOfflineUrl(url: String?): String? = url?.let { Uri.parse(it).path }

    override fun resolveLocalPath(offlineEnabledUrl: String?): String? {
        val segments = offlineEnabledUrl?.trim('/')?.split('/') ?: return null
        // For example, "/doc/js/app.js" gives doc and "js/app.js"; a path with a single segment
        // gives null.
        if (segments.size < 2) return null
        return LocalEditSDK.packageManager.resolveFile(segments[0], segments.drop(1).joinToString("/"))
    }

    override fun getMimeType(url: String?): String? = url?.let { URLConnection.guessContentTypeFromName(it) }
}
