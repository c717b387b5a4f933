/*
 * Reads an image's EXIF orientation as a clockwise rotation in degrees, either from raw bytes or
 * from a file path. The file and "Safe" byte variants turn any exception into 0, while
 * rotationFromBytes lets IOException reach the caller.
 */
package app.exif

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

object ExifRotationReader {

    @Throws(IOException::class)
    fun rotationFromBytes(byteArray: ByteArray): Int {
        val byteArrayInputStream = ByteArrayInputStream(byteArray)
        val ei = ExifInterface(byteArrayInputStream)
        return ei.rotationDegrees
    }

    // Falls back to 0 when the file has no readable EXIF data
    fun rotationFromFile(file: File) =
        try {
            ExifInterface(file.absolutePath).rotationDegrees
        } catch (e: Exception) {
            0
        }

    /**
     * Same result as rotationFromBytes, but any failure yields 0 instead of propagating.
     */
    fun rotationFromBytesSafe(_bytes: ByteArray) =
        try {
            rotationFromBytes(_bytes)
        } catch (ignored: Exception) {
            0
        }
}
