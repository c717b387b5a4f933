/*
 * Subclasses supply getResourcePath and prefetch. load either marks a present type loaded and
 * answers true at once, or hands the type, callback and checkInnerZip to prefetch, which then owns
 * the callback.
 */
package docs.resource

import org.json.JSONObject
import java.io.File

/**
 * A set of per-doc-type resource folders. A type is available when its folder exists; loading an
 * unavailable type fetches it through prefetch.
 */
abstract class ResourcePackage {
    /**
     * Records only load and unload calls; isLoaded never looks at the folder itself.
     */
    private val loaded = mutableSetOf<String>()

    /** The folder of a doc type; the base package has none. */
    open fun getResourcePath(docsType: String?): String = ""

    abstract fun prefetch(docsType: String?, callback: ((Boolean) -> Unit)?, checkInnerZip: Boolean?)

    fun load(docsType: String?, callback: ((Boolean) -> Unit)? = null, checkInnerZip: Boolean? = false) {
        // A null type always goes to prefetch, and so does a type whose folder is absent.
        if (docsType != null && isAvailable(docsType)) {
            loaded.add(docsType)
            callback?.invoke(true)
        } else {
            prefetch(docsType, callback, checkInnerZip)
        }
    }

    fun unload(docsType: String?) {
        loaded.remove(docsType)
    }

    fun isAvailable(docsType: String?): Boolean = File(getResourcePath(docsType)).isDirectory

    fun isLoaded(docsType: String?): Boolean = docsType in loaded

    fun resolveDocsDir(docsType: String?): String? = if (isAvailable(docsType)) getResourcePath(docsType) else null

    /** The package's config.json in the folder, if there is one. */
    fun readDocsInfo(dir: String?): JSONObject? {
        // A null dir or a missing file gives null, and malformed JSON in the file throws from
        // JSONObject.
        val file = File(dir ?: return null, "config.json")
        return if (file.isFile) JSONObject(file.readText()) else null
    }
}
