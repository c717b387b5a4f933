/*
 * name is derived from path on each read as its last segment.
 */
package app.common.docs.file

import java.io.File

/** A file or folder shown in the file picker. */
class FileItem(val path: String, val isFile: Boolean) {
    val name: String get() = File(path).name
}
