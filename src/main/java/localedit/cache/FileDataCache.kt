/*
 * Declares cache operations on string file data keyed by file path and global pad id, with
 * optional chunk index and disk-save flag.
 */
package localedit.cache

interface FileDataCache {
    fun getJsonDataFilePath(
        filePath: String, globalPadId: String,
        tailName: String? = null
    ): String

    fun saveFileDataCache(
        filePath: String, data: String,
        globalPadId: String, needSaveToDisk: Boolean = true,
        chunkIndex: Int? = null,
    )

    fun getFileDataCache(
        filePath: String,
        globalPadId: String,
        chunkIndex: Int? = null
    ): String
}
