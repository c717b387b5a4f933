/*
 * Copies an image behind a content Uri into a temporary file in the app's cache directory and
 * returns that file's path. copyUriToCache picks the suffix with getFileExtension, opens the Uri
 * through the ContentResolver and streams the bytes with copyStream. Both streams are closed in
 * finally whatever happens. A path is returned only when the copy completed; otherwise the result
 * is null.
 */
package app.common

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ImageFileHelper {

    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        // Copies in 4 KB chunks until read returns -1. The output is flushed but left open, so
        // closing it is the caller's job.
        val buffer = ByteArray(4096)
        var read = input.read(buffer)
        while (read != -1) {
            output.write(buffer, 0, read)
            read = input.read(buffer)
        }
        output.flush()
    }

    fun getFileExtension(uriImage: Uri): String {
        var extension: String? = null
        try {
            // The extension is everything after the first dot of the last path segment, e.g.
            // "photo.tar.gz" gives "tar.gz". A missing path or a segment without a dot falls back
            // to "jpg", and the result always starts with a dot.
            val imagePath = uriImage.path?.substringAfterLast('/')
            if (imagePath != null && imagePath.indexOf(".") != -1) {
                extension = imagePath.substring(imagePath.indexOf(".") + 1)
            }
        } catch (e: Exception) {

        }

        if (extension.isNullOrEmpty()) {
            extension = "jpg"
        }

        return ".$extension"
    }

    fun copyUriToCache(context: Context, uri: Uri): String? {

        var inputStream: InputStream? = null

        var outputStream: OutputStream? = null

        var cacheFile: File? = null

        var fileSuccessfullyCreated: Boolean = false

        try {

            val extension = getFileExtension(uri)

            inputStream = context.contentResolver.openInputStream(uri)

            val cacheDir = context.cacheDir

            // createTempFile inserts a unique number between prefix and suffix, so repeated calls
            // do not overwrite each other.
            cacheFile = File.createTempFile("image_picker", extension, cacheDir)

            cacheFile.deleteOnExit()

            outputStream = FileOutputStream(cacheFile)

            // openInputStream can return null. The empty temp file is then left behind and the
            // method returns null.
            if (inputStream != null) {
                copyStream(inputStream, outputStream)
                fileSuccessfullyCreated = true
            }

            // Closing inside the try means a failed close counts as a failed copy; the finally
            // block then closes the stream again and ignores any error.
            outputStream.close()

        } catch (ignored: IOException) {
            // 复制或关闭失败时不返回缓存文件
            fileSuccessfullyCreated = false
        } finally {

            if (inputStream != null) {
                try {
                    inputStream!!.close()
                } catch (ignored: IOException) {
                }

            }

            if (outputStream != null) {
                try {
                    outputStream!!.close()
                } catch (ignored: IOException) {
                }

            }
        }

        if (fileSuccessfullyCreated) {
            return cacheFile!!.path
        }
        return null
    }

}
