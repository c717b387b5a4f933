/*
 * Creates missing parent directories for this path; a bare file name throws NullPointerException.
 */
package media2

import java.io.File

fun String.createParentDirs() {
    val file = File(this)
    val dir = file.parentFile!!
    if (!dir.exists()) {
        file.parentFile!!.mkdirs()
    }
}
