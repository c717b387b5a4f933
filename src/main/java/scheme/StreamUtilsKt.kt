/*
 * Close helpers that catch and print any exception, so cleanup in finally blocks never throws.
 */
package scheme

import java.io.InputStream
import java.io.OutputStream

fun InputStream.closeInputQuietly() {
    try {
        close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun OutputStream.closeOutputQuietly() {
    try {
        close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Thin aliases of the quiet-close functions above.
 */
fun InputStream.closeInputStream() {
    closeInputQuietly()
}

fun OutputStream.closeOutputStream() {
    closeOutputQuietly()
}
