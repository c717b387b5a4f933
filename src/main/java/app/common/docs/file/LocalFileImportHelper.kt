/*
 * Builds file lists on one background thread and hands each to the listener from that thread, so
 * the listener must switch to the UI thread itself. Source loads walk whole folder trees, keep the
 * files whose name ends in one of the extensions and sort them newest first. Folder browsing lists
 * one level, with folders first. folderStack records the opened folders so that back can step out.
 * release drops the listener and shuts the executor down, after which it rejects further loads.
 */
package app.common.docs.file

import android.app.Activity
import android.os.Environment
import java.io.File
import java.util.concurrent.Executors

/**
 * Lists local documents for the file picker: the WeChat and QQ receive folders, the download
 * folder, or the storage root, filtered by extension; a folder opened with openFile is listed in
 * its turn, and back returns to the previous list. Lists are built off the UI thread and handed to
 * the listener.
 */
class LocalFileImportHelper(activity: Activity) {

    interface FileReturnListener {
        fun onFilesLoaded(files: List<FileItem>?)

        fun onUpdate()
    }

    private val root: File = Environment.getExternalStorageDirectory()
    /**
     * One thread runs loads in order, so a later list is delivered after an earlier one.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var listener: FileReturnListener? = null
    /**
     * Opened folders, innermost last; it is empty while a source list or the storage root is
     * shown.
     */
    private val folderStack = ArrayDeque<File>()

    fun setFileReturnListener(listener: FileReturnListener) {
        this.listener = listener
    }

    fun release() {
        listener = null
        executor.shutdownNow()
    }

    private fun dirs(vararg paths: String) = paths.map { File(root, it) }

    /**
     * Each source has two candidate folders under the storage root; a folder that does not exist
     * contributes no files.
     */
    private val wechatDirs = dirs("Android/data/com.tencent.mm/MicroMsg/Download", "tencent/MicroMsg/Download")
    private val qqDirs = dirs("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", "tencent/QQfile_recv")
    private val downloadDirs = listOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))

    private fun load(folders: List<File>, extensions: Array<out String>) {
        executor.execute {
            // Example: extensions ("docx", "pdf") keep "Report.DOCX", since matching ignores case
            // and needs the point, but not "mydocx".
            val found = folders.flatMap { dir ->
                dir.walkTopDown().filter { it.isFile && extensions.any { ext -> it.name.endsWith(".$ext", true) } }.toList()
            }.sortedByDescending { it.lastModified() }
            // Runs on the executor thread; a listener cleared by release gets nothing.
            listener?.onFilesLoaded(found.map { FileItem(it.absolutePath, true) })
        }
    }

    fun loadWechatFiles(silentMode: Boolean, vararg extensions: String) = load(wechatDirs, extensions)

    fun loadQqFiles(silentMode: Boolean, vararg extensions: String) = load(qqDirs, extensions)

    fun loadDownloadFiles(silentMode: Boolean, vararg extensions: String) = load(downloadDirs, extensions)

    fun loadAllFiles(silentMode: Boolean, vararg extensions: String) = load(wechatDirs + qqDirs + downloadDirs, extensions)

    fun loadSystemFiles() = listFolder(root)

    /** Lists a folder's entries, folders first; the folder becomes the current one. */
    fun openFile(item: FileItem) {
        // Pushes the folder before listing it so that handleBackPressed can return to the one
        // below; a file item lists as empty, because listFiles gives null for it.
        folderStack.addLast(File(item.path))
        listFolder(File(item.path))
    }

    private fun listFolder(folder: File) {
        executor.execute {
            // The key false-before-true puts folders first, then names compare case-insensitively;
            // an unreadable folder gives an empty list.
            val entries = folder.listFiles()?.sortedWith(compareBy({ it.isFile }, { it.name.lowercase() })) ?: emptyList()
            listener?.onFilesLoaded(entries.map { FileItem(it.absolutePath, it.isFile) })
        }
    }

    /** True when an opened folder was closed, so the picker itself stays. */
    fun handleBackPressed(): Boolean {
        if (folderStack.isEmpty()) return false
        folderStack.removeLast()
        // Shows the folder now on top, or the storage root when none is left. Example: open A,
        // then B; back shows A, back again shows the root, and a third back returns false.
        listFolder(folderStack.lastOrNull() ?: root)
        return true
    }
}
