/*
 * Small static helpers for names and paths, callable from Java through JvmStatic.
 */
package app.common

import java.io.File

/**
 * File name and path helpers.
 */
object FileNameUtil {

    /** Extension with its point, e.g. ".docx"; "" when the name has none. */
    @JvmStatic
    fun getExtension(fileName: String?): String {
        if (fileName == null) return ""
        val dot = fileName.lastIndexOf('.')
        // A dot before the last slash belongs to a folder: "a.b/c" has no extension, while
        // "a/c.txt" gives ".txt".
        return if (dot < 0 || dot < fileName.lastIndexOf('/')) "" else fileName.substring(dot)
    }

    @JvmStatic
    fun getExtensionWithoutPoint(fileName: String?): String = getExtension(fileName).removePrefix(".")

    @JvmStatic
    fun createParentDirs(path: String): Boolean {
        // A path with no parent folder needs none, so it counts as success.
        val parent = File(path).parentFile ?: return true
        return parent.exists() || parent.mkdirs()
    }

    @JvmStatic
    fun createFile(path: String): Boolean {
        val file = File(path)
        // An existing file counts as created; otherwise the parent folders are made first, then
        // the file.
        return file.exists() || (createParentDirs(path) && file.createNewFile())
    }
}
