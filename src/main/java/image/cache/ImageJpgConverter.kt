/*
 * Converts an image file to a JPEG at a target path and turns it upright according to its EXIF
 * orientation. generate reads the orientation and turns it into a rotate or mirror matrix. It then
 * decodes the source at full size, applies the matrix and passes the result to compressToJpeg,
 * which writes and syncs the file. A null parameter, a failed decode or a write error ends as a
 * false result rather than an exception.
 */
package image.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.text.TextUtils
import app.common.FileNameUtil
import com.tencent.mars.xlog.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.SyncFailedException

class ImageJpgConverter {

    fun generate(data: ImageCompressParams?): Boolean {
        val sourcePath = data?.sourcePath
        // Only a missing params object or target path returns here, before any decoding.
        val targetPath = data?.targetPath ?: return false
        val orientation = readOrientation(sourcePath)
        val matrix = createOrientationMatrix(orientation)

        val log = StringBuilder()
        log.append("generate ").append("PicToJpgUtil")
            .append(",sourcePath:").append(sourcePath)
            .append(",targetPath:").append(targetPath)
            .append(",orientation:").append(orientation)
        val options = createDecodeOptions()
        val srcBitmap = BitmapFactory.decodeFile(sourcePath, options)
        // Falls back to the unrotated decoded bitmap when there is no matrix. It stays null when
        // decoding failed, which compressToJpeg reports as false.
        var bitmap = matrix?.let {
            srcBitmap?.let { it1 ->
                Bitmap.createBitmap(
                    it1, 0,
                    0, it1.width, it1.height, it, true
                )
            }
        } ?: srcBitmap
        Log.d("PicToJpgUtil", "[transToJpg] generate: $log")
        return compressToJpeg(
            targetPath, bitmap, data.quality,
            "PicToJpgUtil"
        )
    }

    private fun compressToJpeg(
        outPath: String,
        bmp: Bitmap?,
        quality: Int,
        tag: String
    ): Boolean {
        // Quality must be 1 to 100, so 0 or 101 returns false, as does a null bitmap from a failed
        // decode.
        if (TextUtils.isEmpty(outPath) || bmp == null || quality > 100 || quality <= 0) {
            Log.d("PicToJpgUtil", "compressQualityWithBaseline(), invalid param, tag: ", tag)
            return false
        }
        Log.d("PicToJpgUtil", "compressQualityWithBaseline(), $tag quality:$quality")

        val file = File(outPath)
        if (file.exists()) {
            file.delete()
        }
        var out: OutputStream? = null
        try {
            FileNameUtil.createParentDirs(outPath)
            val fos = FileOutputStream(file)
            out = BufferedOutputStream(fos)
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out)
            // flush pushes buffered bytes to the file, and sync asks the OS to commit them to
            // storage. Failures here are only logged and do not make the result false.
            try {
                out.flush()
                val fd = fos.fd
                if (fd != null && fd.valid()) {
                    fd.sync()
                }
            } catch (e: SyncFailedException) {
                Log.d("PicToJpgUtil", "compressQualityWithBaseline(), SyncFailedException: $e")
            } catch (e: IOException) {
                Log.d("PicToJpgUtil", "compressQualityWithBaseline(), IOException: $e")
            }
            try {
                out.close()
            } catch (e2: IOException) {
                Log.d(
                    "PicToJpgUtil",
                    "compressQualityWithBaseline(), $tag bos?.close() Exception: $e2"
                )
            }
            // Clearing out marks the stream as closed, so the finally block does not close it a
            // second time. After an exception it is still set, and finally closes it.
            out = null
        } catch (e3: FileNotFoundException) {
            Log.d(
                "PicToJpgUtil",
                "compressQualityWithBaseline(), $tag FileOutputStream FileNotFoundException: $e3"
            )
            return false
        } catch (e4: Exception) {
            Log.d(
                "PicToJpgUtil",
                "compressQualityWithBaseline(), $tag createNewFile Exception: $e4"
            )
            return false
        } finally {
            try {
                out?.close()
            } catch (e5: IOException) {
                Log.d(
                    "PicToJpgUtil",
                    "compressQualityWithBaseline(), $tag bos?.close() Exception: $e5"
                )
            }
        }
        // The result also depends on FileNameUtil.createFile succeeding for the written path.
        if (!FileNameUtil.createFile(outPath)) {
            Log.d("PicToJpgUtil", "compressQualityWithBaseline(), $tag create file error")
            return false
        }

        return true
    }

    /**
     * Maps EXIF orientation values 1 to 8 to the transform that shows the image upright. A value
     * of 1 (normal), 0 (undefined) or anything else gives null, so no copy is made. For example, 6
     * rotates 90 degrees clockwise, and 5 rotates 90 degrees and then mirrors horizontally.
     */
    private fun createOrientationMatrix(orientation: Int): Matrix? {
        val matrix: Matrix = Matrix()
        when (orientation) {
            1 -> return null
            2 -> matrix.setScale(-1f, 1f)
            3 -> matrix.setRotate(180f)
            4 -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            5 -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            6 -> matrix.setRotate(90f)
            7 -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            8 -> matrix.setRotate(-90f)
            else -> return null
        }
        return matrix
    }

    /**
     * 读取图片旋转角度。
     */
    private fun readOrientation(file: String?): Int {
        try {
            // An empty path or a read failure gives ORIENTATION_UNDEFINED, and a file without the
            // tag gives ORIENTATION_NORMAL. Either value leads to no matrix.
            if (file.isNullOrEmpty()) {
                return ExifInterface.ORIENTATION_UNDEFINED
            }
            val f = File(file)
            FileInputStream(f).use { inStream ->
                val exif = ExifInterface(inStream)
                return exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            }
        } catch (e: Exception) {
            Log.e("PicToJpgUtil", "Fail to get orientation: $e")
        }
        return ExifInterface.ORIENTATION_UNDEFINED
    }


    private fun createDecodeOptions(): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        // RGB_565 uses 2 bytes per pixel and drops alpha, and a sample size of 1 keeps full
        // resolution, so a 4000x3000 source takes 24,000,000 bytes.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inSampleSize = 1
        return options
    }
}
