package cache

import com.tencent.docs.DocsApplication
import java.io.File

/**
 * Folders of the app's caches.
 */
object CacheConfig {
    /** Where downloaded images are kept (cache/image). */
    val imageDir: String
        get() = File(DocsApplication.getAppContext().cacheDir, "image").path
}
