/*
 * Helpers that turn local files into WebView resource responses, look up MIME types, strip a URL
 * down to its path, check request cache headers and unpack zip archives into a folder.
 * fileResponse opens the file, picks its MIME type with getMimeType and passes the stream to
 * buildResponse, which adds the CORS and encoding headers. unzipFolder is separate from that path.
 * It reports its outcome as an integer code instead of throwing: 0 for success, -1 when the zip
 * cannot be opened, -2 when extraction fails, -3 on a CRC mismatch, and -4 when closing fails.
 */
package offline

import android.text.TextUtils

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.MimeTypeMap
import com.tencent.tdocsdk.OfflineSDK

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.HashMap
import java.util.Locale
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object OfflineResourceLoader {

    /**
     * Returns null when the file is missing or cannot be opened. A negative cacheMaxAge adds no
     * Cache-Control header, while 3600 adds "max-age=3600". The opened stream is handed to the
     * response without being closed here.
     */
    fun fileResponse(filePath: String, cacheMaxAge: Long = -1): WebResourceResponse? {
        val fileObj = File(filePath)
        if (!fileObj.exists()) {
            OfflineSDK.logger.d("tdocOfflineSdk_" + "getWebResourceFromLocal", "getResponse local file not exists :$filePath".truncate())
            return null
        }

        val mine = getMimeType(filePath)
        var data: BufferedInputStream?
        try {
            data = BufferedInputStream(FileInputStream(filePath))
        } catch (ex: Throwable) {
            try {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + "getWebResourceFromLocal", ex, "error opening file".truncate())
            } catch (logEx: Throwable) {
                ex.printStackTrace()
            }
            data = null
        }

        if (data == null) return null

        val headerMap = mutableMapOf<String, String>()
        if (cacheMaxAge >= 0) headerMap.put("Cache-Control", "max-age=$cacheMaxAge")

        return buildResponse(data, mine, headerMap)
    }

    fun buildResponse(data: InputStream, mine: String? = null, headers: Map<String, String>? = null, encoding: String? = null): WebResourceResponse {
        val response = WebResourceResponse()
        if (mine != null) response.mimeType = mine

        // Copies the caller's headers so the caller's map is not modified. The "*" CORS header is
        // added only if neither the exact name nor its all-lowercase form is present, so other
        // casings are not detected.
        val headers2 = HashMap(headers ?: mapOf())
        if (!(headers2.containsKey("Access-Control-Allow-Origin")
                        || headers2.containsKey("Access-Control-Allow-Origin".lowercase(Locale.getDefault())))) {
            headers2["Access-Control-Allow-Origin"] = "*"
        }
        response.responseHeaders = headers2

        // A non-null encoding is set both on the response and as a Content-Encoding header, unless
        // that header is already present in exact or lowercase spelling.
        if (encoding != null) {
            if (!(response.responseHeaders.containsKey("Content-Encoding")
                            || response.responseHeaders.containsKey("Content-Encoding".lowercase(Locale.getDefault())))) {
                response.responseHeaders["Content-Encoding"] = encoding
            }
            response.encoding = encoding
        }

        response.data = data

        return response
    }

    fun getMimeType(url: String): String {
        val exten = MimeTypeMap.getFileExtensionFromUrl(url)
        var mine: String
        if (exten == "js") {
            mine = "application/x-javascript"
        } else {
            mine = MimeTypeMap.getSingleton().getMimeTypeFromExtension(exten) ?: "*/*"
        }
        return mine
    }

    fun getPathFromUrl(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val index = url.indexOf(":")
        if (index < 0 || index + 3 >= url.length) {
            return ""
        }
        // strip the scheme, then the query and the fragment
        var path =
                url.substring(url.indexOf(":") + 3).split("?").toTypedArray()
        // Runs only after the query has been cut off, so a '#' is looked for only in the part
        // before '?'.
        if (path[0].contains("#")) {
            path = path[0].split("#").toTypedArray()
        }
        return path[0]
    }

    fun isCacheable(request: WebResourceRequest?): Boolean {
        if (request != null) {
            // A null request or a missing header counts as cacheable. Only the exact values
            // "no-store" or "no-cache" (ignoring case) block caching, so a combined value such as
            // "no-cache, max-age=0" still counts as cacheable.
            val cacheCtrl = request.requestHeaders?.get("Cache-Control")?.lowercase(Locale.getDefault())
            return cacheCtrl != "no-store" && cacheCtrl != "no-cache"
        }
        return true
    }

    private fun isInsideFolder(folder: File, target: File): Boolean {
        // Canonical paths resolve ".." and symbolic links, so walking the target's parents until
        // the base is reached tells whether the target really lies under the folder.
        val base = folder.canonicalFile
        var current: File? = target.canonicalFile
        while (current != null) {
            if (current == base) return true
            current = current.parentFile
        }
        return false
    }

    fun unzipFolder(zipFilePath: String, folderPath: String): Int {
        // Starts as the extraction-failure code, and is replaced at the end of the loop or in the
        // catch.
        var count: Int = -2  // 解压失败
        var result: Boolean = true

        OfflineSDK.logger.d("tdocOfflineSdk_" + "unZipFolder", "new file:${zipFilePath}, ${folderPath}".truncate())
        val folder = File(folderPath)
        if (!folder.exists()) {
            folder.mkdirs()
        }

        var zipFile: ZipFile
        try {
            zipFile = ZipFile(File(zipFilePath))
        } catch (ex: Throwable) {
            try {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + "unZipFolder", ex, "open zip failed".truncate())
            } catch (logEx: Throwable) {
                ex.printStackTrace()
            }
            return -1 // 打开zip压缩文件失败
        }
        try {
            val buff = ByteArray(1024 * 8)

            val bufFileName = StringBuilder(512)
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() as ZipEntry

                // Entries whose names contain "../" are skipped outright, before the canonical
                // containment check runs.
                var fileName = entry.name
                // 如果包含 "../" 跳过
                if (fileName.contains("../")) continue

                // 格式化文件名
                bufFileName.delete(0, bufFileName.length)
                bufFileName.append(folderPath)
                bufFileName.append(File.separator)
                bufFileName.append(fileName)
                fileName = bufFileName.toString()

                if ((!entry.isDirectory)) {
                    // use the entry path as decoded by the zip file
                    var strFilePath = fileName
                    // Checked on the same path that is actually written.
                    if (!isInsideFolder(folder, File(strFilePath))) continue

                    zipFile.getInputStream(entry).use { inputStream ->
                        val crc = CRC32()
                        val checkedInputStream = CheckedInputStream(inputStream, crc)

                        val tempFile = File(strFilePath)
                        // Creates missing parent directories, since entries may list files before,
                        // or without, their directory entries.
                        if (!tempFile.exists()) {
                            val parentFile = tempFile.parentFile
                            if (!parentFile.exists()) {
                                parentFile.mkdirs()
                            }
                        }

                        FileOutputStream(strFilePath).use { outputStream ->
                            var readCount = 0
                            // Counts down from the entry's declared uncompressed size, copying
                            // through the checked stream so the CRC covers every byte written.
                            var sumNum: Long = entry.size

                            while (sumNum > 0){
                                readCount = checkedInputStream.read(buff, 0, buff.size)
                                outputStream.write(buff, 0, readCount)
                                sumNum -= readCount.toLong()
                            }

                            // 检测完整性
                            if (entry.crc != checkedInputStream.checksum.value) {
                                OfflineSDK.logger.d("tdocOfflineSdk_" + "upZipFile", entry.crc.toString().truncate())
                                result = false
                                return@use
                            }
                        }
                    }
                    if (!result) break // 解压失败验证CRC失败
                } else {
                    // ZipEntry为目录时
                    val tempDir = File(bufFileName.toString())
                    if (!isInsideFolder(folder, tempDir)) continue
                    if (!tempDir.exists()) {
                        tempDir.mkdirs()
                    }
                }
            }
            // Reached only when the loop finishes without throwing: 0 if every CRC matched, -3 if
            // one failed.
            count = if (result) 0 else -3

        } catch (ex: Throwable) {
            try {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + "unZipFolder", ex, "unzip failed".truncate())
            } catch (logEx: Throwable) {
                ex.printStackTrace()
            }
            // Any exception during extraction, such as an I/O error, gives -2.
            count = -2 // 解压失败
        }

        try {
            zipFile.close()
        } catch (ex: Throwable) {
            try {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + "unZipFolder", ex, "close zip failed".truncate())
            } catch (logEx: Throwable) {
                ex.printStackTrace()
            }
            // A close failure returns -4, which replaces whatever extraction result was reached.
            return -4  // 关闭文件流失败
        }

        return count
    }
}
