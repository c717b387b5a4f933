/*
 * Downloads, caches, shrinks and exports images. Both save methods turn a URL into a file under
 * CacheConfig.imageDir named by getCacheFileName. They reuse that file when it already exists;
 * otherwise they fetch bytes through download or downloadWithCache. Those two decode base64 data:
 * URLs locally and send other URLs as HTTP GET with an optional Accept-Encoding header from remote
 * configuration. shrinkImageFile rewrites a file in place with a smaller bitmap, and addToGallery
 * copies a file into the shared MediaStore image collection; failures are logged and end as null
 * or an early return.
 */
package app.common

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import cache.CacheConfig
import com.tencent.docs.DocsApplication
import com.tencent.localedit.LocalEditSDK
import com.tencent.mars.xlog.Log
import com.tencent.smtt.sdk.MimeTypeMap
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min
import kotlin.math.roundToInt
import garlaria.plugin.GarlaRiaPlugin
import util.batch.Crc64Hasher

/**
 * 图片工具类
 */
object ImageUtil {

    private const val TAG = "ImageUtil"

    // 下载图片时 Accept-Encoding 取值的远程配置键
    private const val ACCEPT_ENCODING_KEY =
        "appAndroidImageUtilsDownloadImageAcceptEncoding"

    /**
     * 收缩图片文件大小
     * @param imgFile 图片文件对象
     * @param maxSize 限制的最大宽或高
     */
    @JvmStatic
    fun shrinkImageFile(imgFile: File, maxSize: Int) {
        // A file that cannot be decoded as a bitmap is left untouched.
        val bitmap = BitmapFactory.decodeFile(imgFile.path) ?: return

        val width = bitmap.width
        val height = bitmap.height

        // Only an image with both sides below maxSize is skipped; a side exactly equal to maxSize
        // gives scale 1.0, so the file is still re-encoded at the same size.
        if (width < maxSize && height < maxSize) {
            bitmap.recycle()
            return
        }

        // 按比例缩放
        val scaleX = maxSize.toDouble() / width
        val scaleY = maxSize.toDouble() / height
        // The smaller ratio puts the longer side on maxSize and keeps the aspect ratio; for
        // example 4000x3000 with maxSize 1000 gives scale 0.25 and a 1000x750 result.
        val scale = min(scaleX, scaleY)

        val newW = (width * scale).roundToInt()
        val newH = (scale * height).roundToInt()

        // The result is written back over the original file as PNG at quality 100, whatever format
        // it had, and both bitmaps are recycled only after the write.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true)

        // 覆盖写入
        FileOutputStream(imgFile).use { out ->
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            scaledBitmap.recycle()
            bitmap.recycle()
        }
    }

    /**
     * 保存图片到相册
     */
    @Throws(IOException::class)
    fun addToGallery(path: String?) {
        // A null or empty path, or a missing file, ends the call with a log entry and no
        // exception.
        val sourceFile = if (TextUtils.isEmpty(path)) null else File(path)
        if (sourceFile == null || !sourceFile.exists()) {
            Log.i(TAG, "[addToGallery] file is not exists")
            return
        }

        val extension = FileTypeIcons.getExtension(sourceFile.name)
        // The MIME type comes from the file extension, and image/jpeg is stored when none maps.
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension)
            
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, sourceFile.name)
        values.put(MediaStore.Images.Media.DESCRIPTION, sourceFile.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, if (TextUtils.isEmpty(mimeType)) "image/jpeg" else mimeType)

        var inputStream: FileInputStream? = null
        var outputStream: BufferedOutputStream? = null

        try {
            val context = DocsApplication.instanceOrNull
            // MediaStore insertion
            val uri = context?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            // insert yields null when there is no application instance or the row cannot be
            // created, and nothing is copied then.
            if (uri == null) {
                Log.i(TAG, "[addToGallery] uri is null")
                return
            }

            outputStream = BufferedOutputStream(DocsApplication.instanceOrNull?.contentResolver?.openOutputStream(uri))
            inputStream = FileInputStream(sourceFile)
            
            val buffer = ByteArray(4096)
            var len: Int
            // read returns -1 at end of stream, so the loop copies 4096-byte chunks until then.
            while (inputStream.read(buffer).also { len = it } >= 0) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
        } catch (e: Throwable) {
            Log.e(TAG, "[addToGallery] copy file error", e)
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

    /**
     * 获取缓存文件名
     */
    fun getCacheFileName(url: String?): String {
        // For URLs starting with pubaccountimage, the text from ?busiType on is dropped so such
        // variants share one cache name; for example pubaccountimage/a.png?busiType=2 is hashed as
        // pubaccountimage/a.png.
        var processedUrl = url
        if (processedUrl != null && processedUrl.startsWith("pubaccountimage")) {
            val index = processedUrl.indexOf("?busiType", 0)
            if (index != -1) {
                processedUrl = processedUrl.substring(0, index)
            }
        }
        // Both save methods use this name as the file name inside imageDir.
        return "Cache_" + Crc64Hasher.crc64Hex(processedUrl)
    }

    /**
     * 保存临时图片
     */
    fun saveTmpImage(url: String?, imgFile: String?, header: Bundle?): String? {
        if (url == null || url == "") {
            Log.d(TAG, "url is invalid")
            return null
        }

        val tmpDir = CacheConfig.imageDir
        val targetDir = File(tmpDir)
        targetDir.mkdirs()
        if (!targetDir.canWrite()) {
            Log.d(TAG, "dir can't write")
            return null
        }

        // A caller-supplied imgFile path wins; otherwise imageDir and the cache name are
        // concatenated with no separator added.
        val tmpImagePath = imgFile ?: (tmpDir + getCacheFileName(url))
        val tmpFile = File(tmpImagePath)

        // An existing file counts as a cache hit and its path is returned without downloading.
        if (!tmpFile.exists()) {
            try {
                val data = download(url)
                if (data == null) {
                    Log.d(TAG, "download error")
                    return null
                }

                var out: FileOutputStream? = null
                try {
                    out = FileOutputStream(tmpFile)
                    out.write(data)
                } catch (e: IOException) {
                    Log.d(TAG, "write data error")
                    return null
                } finally {
                    try {
                        out?.close()
                    } catch (e: IOException) {
                    }
                }
            } catch (oom: OutOfMemoryError) {
                // Running out of memory while downloading or writing yields null rather than
                // crashing.
                Log.d(TAG, "saveTmpImage:$oom")
                return null
            }
        }
        return tmpImagePath
    }

    /**
     * 保存临时图片，优先读取本地编辑缓存
     */
    fun saveTmpImageFromContext(context: Context?, url: String?, header: Bundle?): String? {
        if (url == null || url == "") {
            Log.d(TAG, "url is invalid")
            return null
        }

        val tmpDir = CacheConfig.imageDir
        val targetDir = File(tmpDir)
        targetDir.mkdirs()
        if (!targetDir.canWrite()) {
            Log.d(TAG, "dir can't write")
            return null
        }

        // Unlike saveTmpImage, the target is always the cache name inside imageDir.
        val tmpImagePath = tmpDir + getCacheFileName(url)
        val tmpFile = File(tmpImagePath)

        if (!tmpFile.exists()) {
                try {
                    val data = downloadWithCache(url)
                    if (data == null) {
                        Log.d(TAG, "download error")
                        return null
                    }

                    var out: FileOutputStream? = null
                    try {
                        out = FileOutputStream(tmpFile)
                        out!!.write(data)
                    } catch (e: IOException) {
                        Log.d(TAG, "write data error")
                        return null
                    } finally {
                        try {
                            out?.close()
                        } catch (e: IOException) {
                        }
                    }
                } catch (oom: OutOfMemoryError) {
                    Log.d(TAG, "saveTmpImage:$oom")
                    return null
                }
        }
        return tmpImagePath
    }

    private fun download(url: String): ByteArray? {
        return try {
            // data: URLs are decoded in memory without a request, and any exception from either
            // path becomes null.
            if (url.startsWith("data:")) {
                decodeDataUrl(url)
            } else {
                HttpUtil2.sendGet(url, null, acceptEncodingHeaders())
            }
        } catch (ignored: Exception) {
            null
        }
    }

    private fun downloadWithCache(url: String): ByteArray? {
        return try {
            if (url.startsWith("data:")) {
                decodeDataUrl(url)
            } else {
                val headers = acceptEncodingHeaders()
                // A non-empty local edit cache path means that file's bytes are returned and no
                // request is made; a read failure ends as null below.
                val cachePath = LocalEditSDK.cache.getCachePath(url)
                if (!cachePath.isNullOrEmpty()) {
                    File(cachePath).readBytes()
                } else {
                    HttpUtil2.sendGet(url, null, headers)
                }
            }
        } catch (ignored: Exception) {
            null
        }
    }

    private fun acceptEncodingHeaders(): MutableMap<String, String> {
        // With no delivery instance or an empty configured value the map stays empty and no
        // Accept-Encoding header is sent.
        val headers = HashMap<String, String>()
        val acceptEncoding = GarlaRiaPlugin.getDelivery()?.getString(ACCEPT_ENCODING_KEY)
        if (!acceptEncoding.isNullOrEmpty()) {
            headers["Accept-Encoding"] = GarlaRiaPlugin.getDelivery()?.getString(ACCEPT_ENCODING_KEY)!!
        }
        return headers
    }

    private fun decodeDataUrl(url: String): ByteArray? {
        val commaIndex = url.indexOf(',')
        // No comma, or a comma at index 0, means there is no metadata part, so null is returned.
        if (commaIndex <= 0) return null
        val meta = url.substring(0, commaIndex)
        // Only URLs whose metadata contains ;base64, such as data:image/png;base64,..., are
        // decoded; other data: URLs give null.
        return if (meta.contains(";base64")) {
            Base64.decode(url.substring(commaIndex), Base64.DEFAULT)
        } else {
            null
        }
    }
}
