/*
 * Files live under cache/localedit in the data, media and temp folders, each named by the MD5 hex
 * of its source key and created on first use. Pad data always goes to memory and goes to disk only
 * on request; reads try memory first. The origin map is kept in memory only.
 */
package localedit.cache

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * The local-edit file cache, under the app's cache dir: document data per pad (and chunk), downloaded
 * media by URL, temp files, and the map of local files to their origin.
 */
class DocVersionInfo(context: Context) : FileDataCache {
    interface Callback {
        fun onComplete(result: JSONObject)
    }

    private val root = File(context.cacheDir, "localedit")
    /**
     * Maps a file path to its data for every save, including saves never written to disk.
     */
    private val memory = ConcurrentHashMap<String, String>()
    private val originMap = ConcurrentHashMap<String, Map<String, String>>()

    /**
     * MD5 of the string's UTF-8 bytes as 32 lowercase hex characters; "%02x" prints a negative
     * byte as two digits.
     */
    private fun key(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun dir(name: String) = File(root, name).apply { mkdirs() }

    fun tempDir(): String = dir("temp").absolutePath

    /** The cached file of a media URL; null when it was never downloaded. */
    fun getCachePath(url: String?): String? = url?.let { File(dir("media"), key(it)) }?.takeIf { it.isFile }?.absolutePath

    fun mediaPathFor(url: String): String = File(dir("media"), key(url)).absolutePath

    /**
     * For example, file "a.docx" in pad "p1" with chunk 3 gives data/p1/<hash of a.docx>_3.json;
     * without a chunk there is no suffix.
     */
    override fun getJsonDataFilePath(filePath: String, globalPadId: String, tailName: String?): String =
        File(dir("data/$globalPadId"), key(filePath) + (tailName?.let { "_$it" } ?: "") + ".json").absolutePath

    override fun saveFileDataCache(filePath: String, data: String, globalPadId: String, needSaveToDisk: Boolean, chunkIndex: Int?) {
        val path = getJsonDataFilePath(filePath, globalPadId, chunkIndex?.toString())
        memory[path] = data
        // Without needSaveToDisk the data lives only in memory and is gone when the process ends.
        if (needSaveToDisk) File(path).writeText(data)
    }

    /** Empty when nothing was saved. */
    override fun getFileDataCache(filePath: String, globalPadId: String, chunkIndex: Int?): String {
        val path = getJsonDataFilePath(filePath, globalPadId, chunkIndex?.toString())
        return memory[path] ?: File(path).takeIf { it.isFile }?.readText() ?: ""
    }

    /** All the data saved for a pad, as one JSON object of file key to data. */
    fun getPadData(globalPadId: String): String {
        val out = JSONObject()
        // Reads disk only, so memory-only saves are missing; the keys are the hashed file names,
        // not the original paths.
        dir("data/$globalPadId").listFiles()?.forEach { out.put(it.name, it.readText()) }
        return out.toString()
    }

    /** Merges {globalPadId: {origin fields}} into the map; the callback gets the whole map. */
    fun updateLocalFileOriginMap(map: MutableMap<String, Map<String, String>>, callback: Callback?) {
        // putAll replaces a pad's whole entry rather than merging its fields.
        originMap.putAll(map)
        callback?.onComplete(JSONObject(originMap as Map<*, *>))
    }

    fun deleteLocalFileCache(globalPadId: String): Boolean {
        originMap.remove(globalPadId)
        memory.keys.removeAll { it.contains("/$globalPadId/") }
        return File(root, "data/$globalPadId").deleteRecursively()
    }

    fun deleteAllLocalFileCache(): Boolean {
        originMap.clear()
        memory.clear()
        // Only the data folder is removed; media and temp files stay.
        return File(root, "data").deleteRecursively()
    }
}
