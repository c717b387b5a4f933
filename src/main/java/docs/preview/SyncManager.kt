/*
 * initialize skips the read once the map is loaded, and updateCategoryIconMap with force re-reads
 * storage. getIconUrl uses whatever DocIcons.iconUrls holds at call time.
 */
package docs.preview

import android.content.Context
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * Keeps the document icon URLs (DocIcons.iconUrls) in step with the category icon map the Flutter
 * side stores in MMKV ("TencentDocsCategoryIconMap", a JSON object of icon key to URL), and
 * resolves a document's icon URL from its doc type, mime type and extension.
 */
object SyncManager {
    private const val KEY = "TencentDocsCategoryIconMap"
    @Volatile
    private var loaded = false

    fun initialize(context: Context) {
        if (!loaded) {
            updateCategoryIconMap(context, false)
        }
    }

    /** Merges the stored map over the built-in URLs; force re-reads even when already loaded. */
    fun updateCategoryIconMap(context: Context, force: Boolean) {
        if (loaded && !force) {
            return
        }
        MMKV.initialize(context)
        val stored = MMKV.defaultMMKV().getString(KEY, null)
        // A missing or empty stored string leaves the built-in URLs as they are but still marks
        // the map loaded.
        if (!stored.isNullOrEmpty()) {
            val json = JSONObject(stored)
            val merged = DocIcons.iconUrls.toMutableMap()
            // Stored keys override built-in ones and add new ones, and built-in keys absent from
            // storage keep their URL. Malformed JSON throws before loaded is set.
            json.keys().forEach { key -> merged[key] = json.optString(key) }
            DocIcons.iconUrls = merged
        }
        loaded = true
    }

    fun getIconUrl(docType: Int, mimeType: String?, ext: String?): String {
        val urls = DocIcons.iconUrls
        // Falls back to the default icon entry, then to an empty string when that entry is missing
        // too.
        return urls[toIconKey(docType, mimeType, ext)] ?: urls["application-vnd.tdocs-apps.default"] ?: ""
    }
}
