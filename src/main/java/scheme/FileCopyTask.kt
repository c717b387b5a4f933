/*
 * Resolves a shared Uri to a readable local file path and reports each outcome to a Handler as
 * messages. getPathFromUri is the entry point. It first maps known document, file-explorer and
 * contacts authorities onto external-storage paths. If no readable file comes out of that,
 * getFilePathAsync tries the file scheme or the provider's _data column. As a last resort,
 * getPathFromFileProvider copies the stream into the app's share directory on an IO coroutine.
 * Every result message carries a MSG_* code in what, a ForwardFileMessage in obj and the value
 * from setMessageArg in arg1. lastError lives in the companion and is shared by all instances,
 * while copying is shared between the caller and the copy coroutine.
 */
package scheme

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.tencent.docs.scheme.R
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * uiHandler receives every result and progress message; context supplies the content resolver,
 * strings and the app's storage directories.
 */
internal class FileCopyTask(private val uiHandler: Handler, private var context: Context) {
    /**
     * Set true when a copy starts and cleared when it ends or fails; the copy loop stops early
     * once it reads false, and the partial file is then deleted.
     */
    private var copying = false
    /**
     * Copied into arg1 of every message built by postResult; it stays 0 until setMessageArg is
     * called.
     */
    private var messageArg = 0

    /**
     * The queries here run on the caller's thread, and only a copy started by
     * getPathFromFileProvider runs on a coroutine. A scheme that is neither file, content nor null
     * posts no message at all.
     */
    private fun getFilePathAsync(inputUri: Uri) {
        val uriScheme = inputUri.scheme
        // A null scheme takes the else branch, the same as file.
        if (uriScheme != null && SCHEME_FILE != uriScheme) {
            if (SCHEME_CONTENT == uriScheme) {
                try {
                    val resolver = context.contentResolver
                    // Only the _data column is requested, since some providers expose a direct
                    // file path there.
                    val cursor = ContactsMonitor.query(resolver, inputUri, arrayOf("_data"), null, null, null)
                    // With no cursor there is no _data lookup, so the content is copied instead.
                    if (cursor == null) {
                        // 走fileProvider分支
                        getPathFromFileProvider(inputUri)
                        return
                    }
                    val columnIndex = cursor.getColumnIndexOrThrow("_data")
                    cursor.moveToFirst()
                    val filePath = cursor.getString(columnIndex)
                    cursor.close()
                    // A _data path is used only if it actually opens; otherwise the content is
                    // copied instead.
                    if (!canReadFile(File(filePath))) {
                        getPathFromFileProvider(inputUri)
                        return
                    }
                    // canRead is true only on this branch, marking a path read directly from
                    // _data.
                    postResult(uiHandler, ForwardFileMessage(filePath, inputUri, true), MSG_SUCCESS)
                } catch (e: Exception) {
                    // Any failure here, such as a missing _data column, still falls back to
                    // copying.
                    e.printStackTrace()
                    Log.d(TAG, "getFilePathAsync: content handle exception", e.toString())
                    getPathFromFileProvider(inputUri)
                }
            }
        } else {
            // For file or scheme-less Uris the path is taken as is, without the readability check
            // the other success routes apply.
            val filePath = File(inputUri.path).absolutePath
            Log.d(TAG, "getFilePathAsync: Forward System Share ForwardBaseFileOption getFilePathAsync filePath = $filePath")
            postResult(uiHandler, ForwardFileMessage(filePath, inputUri), MSG_SUCCESS)
        }
    }

    /**
     * 拷贝文件内容到应用文件夹(采用fileProvider的情况走这里)
     *
     * @param inputUri 文件URI
     */
    private fun getPathFromFileProvider(inputUri: Uri) {
        val resolver = context.contentResolver
        var cursor: Cursor? = null
        try {
            // A null projection makes OpenableColumns.DISPLAY_NAME and SIZE available from the
            // same row.
            cursor = ContactsMonitor.query(resolver, inputUri, null, null, null, null)
            if (cursor == null) {
                Log.w(TAG, "getPathFromFileProvider: query file failed")
                postResult(uiHandler, ForwardFileMessage(lastError, inputUri), MSG_FAILED)
                return
            }
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            cursor.moveToFirst()
            val fileSize = cursor.getLong(sizeIndex)
            // The size is checked against the free bytes from queryAvailableSpace before anything
            // is written, e.g. a 50 MB file with 40 MB free is rejected.
            if (fileSize > queryAvailableSpace()) {
                lastError = context.getString(R.string.share_failed_sdcard_full)
                postResult(uiHandler, ForwardFileMessage(lastError, inputUri), MSG_FAILED)
                return
            }
            // Without a display-name column, the current time in milliseconds becomes the file
            // name.
            var fileName: String = if (nameIndex == -1) StringBuilder().append(System.currentTimeMillis()).toString() else cursor.getString(nameIndex)
            // Keeping only the last path component keeps a provider-supplied name such as
            // a/b/c.pdf inside the share directory as c.pdf. Names that end up empty, . or .. are
            // replaced by the time.
            fileName = File(fileName).name
            if (fileName.isEmpty() || fileName == "." || fileName == "..") {
                fileName = StringBuilder().append(System.currentTimeMillis()).toString()
            }
            // Internal storage is chosen only when external storage is not mounted and is also
            // removable; otherwise the app's external files directory is used.
            val useInternal = Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() &&
                    Environment.isExternalStorageRemovable()
            val dirStr = (if (useInternal) context.filesDir.toString() else context.getExternalFilesDir(null)?.toString()) + "/share/"
            // Files older than a day are purged before a name is picked, so the share directory
            // does not keep growing and old names become free again.
            deleteOldFiles(dirStr)
            // From here on, fileName holds the full destination path, not just the name.
            fileName = dirStr + makeUniqueFileName(dirStr, fileName)
            val dir = File(dirStr)
            // makeUniqueFileName runs before this, and on a missing directory it returns the name
            // unchanged.
            if (!dir.exists() && !dir.mkdirs()) {
                lastError = "创建目录失败"
                postResult(uiHandler, ForwardFileMessage(lastError, inputUri), MSG_FAILED)
                return
            }
            val inputStream = resolver.openInputStream(inputUri)
            if (inputStream == null) {
                lastError = "文件流打开失败"
                Log.w(TAG, "getPathFromFileProvider: open input stream failed")
                postResult(uiHandler, ForwardFileMessage(lastError, inputUri), MSG_FAILED)
                return
            }
            // MSG_PREPARE announces that the copy is starting; its obj carries lastError, not a
            // path.
            postResult(uiHandler, ForwardFileMessage(lastError, inputUri), MSG_PREPARE)
            // Ownership of inputStream passes to copyInBackground, which closes it. This method
            // returns before the copy finishes, and its finally closes only the cursor.
            copyInBackground(inputUri, fileName, inputStream, fileSize)
        } catch (e: Exception) {
            // Resets the flag in case copyInBackground had set it before the failure.
            copying = false
            Log.w(TAG, "getPathFromFileProvider: query file error", e)
            lastError = "查询文件错误"
            postResult(uiHandler, ForwardFileMessage(lastError, inputUri), MSG_FAILED)
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
    }

    /**
     * 消息结果通知。
     *
     * @param obj 文件路径、uri 数据对象
     * @param what 状态
     */
    private fun postResult(handler: Handler, obj: ForwardFileMessage, what: Int) {
        // All result messages share this shape: what is a MSG_* code, obj is the
        // ForwardFileMessage and arg1 is messageArg.
        val message = handler.obtainMessage()
        message.obj = obj
        message.what = what
        message.arg1 = messageArg
        handler.sendMessage(message)
    }

    /**
     * 设置随结果消息一起发送的 arg1
     */
    fun setMessageArg(arg: Int) {
        // Must be set before getPathFromUri, because each message reads messageArg when it is
        // built.
        messageArg = arg
    }

    /**
     * Tries to derive a direct file path from known authorities, and falls back to
     * getFilePathAsync when none is found or the path cannot be read. A Uri with no path is only
     * logged, and nothing is posted.
     */
    fun getPathFromUri(inputUri: Uri) {
        Log.d(TAG, "getPathFromUri: $inputUri")
        if (inputUri.path == null) {
            Log.e(TAG, "getPathFromUri: uri path is null")
            return
        }
        var path: String? = null
        // 处理7.0后的路径问题
        if (AUTHORITY_FILEPROVIDER.equals(inputUri.authority, ignoreCase = true)) {
            val segments = inputUri.pathSegments
            // Only Uris whose first segment is external_files and that have at least one more
            // segment get a path on this branch.
            if (segments.size >= 2 && SEGMENT_EXTERNAL_FILE.equals(segments[0], ignoreCase = true)) {
                path = inputUri.path!!.replace("\\/${Regex(SEGMENT_EXTERNAL_FILE)}", Environment.getExternalStorageDirectory().absolutePath)
                Log.d(TAG, "getPathFromUri: Nougat path=$path")
            }
        } else {
            val paths = inputUri.pathSegments
            // Document Uris here have the form /document/<id>, and the id is split on : below.
            if (paths.size >= 2 && DOCUMENT_ROOT == paths[0]) {
                // DocumentProvider
                val id = paths[1]
                try {
                    if ("com.android.externalstorage.documents" == inputUri.authority) {
                        // ExternalStorageProvider
                        val splits = id.split(":").toTypedArray()
                        if ("primary".equals(splits[0], ignoreCase = true)) {
                            path = Environment.getExternalStorageDirectory().toString() + "/" + splits[1]
                        }
                    } else if ("com.android.providers.downloads.documents" == inputUri.authority) {
                        // DownloadsProvider
                        val split = id.split(":").toTypedArray()[1]
                        if (split.startsWith(RAW)) {
                            path = split.replace(RAW, "")
                        } else {
                            val contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
                            path = getDataColumn(contentUri, null, null)
                        }
                    } else if ("com.android.providers.media.documents" == inputUri.authority) {
                        // Media ids look like image:42: the type picks the MediaStore table, and
                        // the number becomes the _id selection argument.
                        val split = id.split(":").toTypedArray()
                        val type = split[0]
                        // An unknown type leaves contentUri null, which getDataColumn turns into a
                        // null path.
                        var contentUri: Uri? = null
                        if ("image" == type) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        } else if ("video" == type) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        } else if ("audio" == type) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }
                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])
                        path = getDataColumn(contentUri, selection, selectionArgs)
                    } else if ("com.google.android.apps.photos.content" == inputUri.authority) {
                        Log.w(TAG, "com.google.android.apps.photos.content == uri.authority")
                    }
                } catch (e: Exception) {
                    // Any parsing or query failure, such as an id without a colon, leaves path
                    // null so the fallback below still runs.
                    Log.e(TAG, "handle exeption ", e)
                }
            } else if (paths.size >= 2 && MY_EXTERNAL_ROOT == paths[0] &&
                    AUTHORITY_CONTACTS_FILES == inputUri.authority &&
                    paths.none { seg -> seg.split('/').any { it == ".." } }) {
                // Reached only for my_external Uris from the contacts files authority with no ..
                // component in any segment. The remaining segments are appended to the external
                // storage root, e.g. /my_external/Download/a.pdf gives <root>/Download/a.pdf.
                val pathBuilder = StringBuilder(Environment.getExternalStorageDirectory().absolutePath)
                for (i in 1 until paths.size) {
                    pathBuilder.append('/').append(paths[i])
                }
                path = pathBuilder.toString()
            }
        }

        // A derived path is accepted only if it can be opened; otherwise the Uri goes through the
        // content or file route.
        if (path != null && !path.isBlank() && canReadFile(File(path))) {
            postResult(uiHandler, ForwardFileMessage(path, inputUri), MSG_SUCCESS)
            return
        }
        // 注意此方法中会执行URI为content开头的情况
        getFilePathAsync(inputUri)
    }

    /**
     * Copies on a GlobalScope IO coroutine, so the copy outlives the caller. The flag is set
     * before launch so the loop starts out seeing it true.
     */
    private fun copyInBackground(inputUri: Uri, dst: String, inputStream: InputStream, fileSize: Long) {
        copying = true
        GlobalScope.launch(Dispatchers.IO) {
            var fileOutputStream: FileOutputStream? = null
            try {
                val dstFile = File(dst)
                // An existing file at dst is kept and then overwritten by the FileOutputStream
                // below.
                if (!dstFile.exists() && !dstFile.createNewFile()) {
                    postResult(uiHandler, ForwardFileMessage("创建文件失败", inputUri), MSG_FAILED)
                    return@launch
                }
                fileOutputStream = FileOutputStream(dst)
                val buffer = ByteArray(8 * 1024)
                var progress = 0L
                var lastProgress = 0L
                while (true) {
                    val n = inputStream.read(buffer)
                    // Clearing copying from another thread stops the loop after the current chunk.
                    if (n == -1 || !copying) {
                        break
                    }
                    progress += n.toLong()
                    fileOutputStream.write(buffer, 0, n)
                    // A percentage is sent each time more than a tenth of fileSize has been copied
                    // since the last report. For example, with fileSize 100000 and 8192-byte
                    // reads, the first report comes after 16384 bytes as 16, and the next after
                    // 32768 bytes as 32.
                    if ((progress - lastProgress).toDouble() / fileSize > 0.1) {
                        // These messages bypass postResult, so arg1 holds the percentage rather
                        // than messageArg, and obj is null.
                        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_PERCENT, (progress.toDouble() / fileSize * 100).toInt(), 0))
                        lastProgress = progress
                    }
                }
                // Zero bytes copied means an empty or unreadable stream; Uris containing mms/part
                // get their own error text.
                if (progress == 0L) {
                    val uriStr = inputUri.toString()

                    lastError = if (uriStr.contains("mms/part")) {
                        context.getString(R.string.file_not_support_file)
                    } else {
                        context.getString(R.string.file_invalidate)
                    }
                    postResult(uiHandler, ForwardFileMessage(lastError, inputUri), MSG_FAILED)
                    return@launch
                }
                // copying is still true only when the loop hit end of stream. False means the copy
                // was stopped, so the partial file is removed and no result is posted.
                if (copying) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(MSG_PERCENT, 100, 0))
                    Log.d(TAG, "Forward System Share file content provider copy finished")
                    postResult(uiHandler, ForwardFileMessage(dst, inputUri), MSG_SUCCESS)
                } else {
                    fileOutputStream.closeOutputStream()
                    dstFile.delete()
                }
            } catch (e: Exception) {
                Log.e(TAG, "resolve file error", e)
                postResult(uiHandler, ForwardFileMessage("查询文件失败", inputUri), MSG_FAILED)
            } finally {
                // Runs on every exit, including the early returns above, so the flag is reset and
                // both streams are closed.
                copying = false
                fileOutputStream?.closeOutputStream()
                inputStream.closeInputStream()
            }
        }
    }

    /**
     * Returns true only if the file opens for reading and File.canRead agrees. The opened stream
     * is closed at once, and any failure, including a missing file, is logged and gives false.
     */
    private fun canReadFile(file: File): Boolean {
        return runCatching {
            file.inputStream().use {
                Log.d(TAG, "${file.path} can read")
            }
        }.onFailure { e ->
            Log.e(TAG, "canReadFile error, path:${file.path} e:$e", e)
        }.run {
            return@canReadFile isSuccess && file.canRead()
        }
    }

    /**
     * 删除24 小时以前的文件
     *
     * @param dirPath 文件路径
     */
    private fun deleteOldFiles(dirPath: String) {
        val dir = File(dirPath)
        // Nothing exists to purge on first use.
        if (!dir.exists()) {
            return
        }
        val files = dir.listFiles()
        for (file in files) {
            // 24 * 3600 * 1000 is one day in milliseconds (86,400,000), which fits in an Int; a
            // file last modified 25 hours ago is deleted.
            if (System.currentTimeMillis() - file.lastModified() > 24 * 3600 * 1000) {
                file.delete()
            }
        }
    }

    /**
     * Returns _data from the first row, or null when uri is null or the cursor is null or empty.
     * Exceptions reach the caller, but the cursor is closed in every case.
     */
    fun getDataColumn(uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var currentUri: Uri = uri ?: return null
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            cursor = ContactsMonitor.query(context.contentResolver, currentUri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                val path = cursor.getString(columnIndex)
                return path
            }
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
        return null
    }

    companion object {
        /**
         * 开始复制
         */
        internal const val MSG_PREPARE = 0
        /**
         * 成功获取到文件
         */
        internal const val MSG_SUCCESS = 2
        /**
         * 解析失败
         */
        internal const val MSG_FAILED = 1
        /**
         * 百分点
         */
        internal const val MSG_PERCENT = 3

        /**
         * Shared by every instance through the companion, and carried into failure messages built
         * after it is set.
         */
        private var lastError: String? = null

        /**
         * Extension lists are pipe-separated, with a trailing pipe.
         */
        @JvmField
        internal var PDF_EXTENSIONS = ".pdf|.pptx|.ppt|"
        @JvmField
        internal var DOC_EXTENSIONS = ".doc|.docx|.xls|.xlsx|.pptx|.ppt|.pdf|.txt|.csv|"

        private const val TAG = "ForwardFileBaseOption"
        private const val SCHEME_FILE = "file"
        private const val SCHEME_CONTENT = "content"
        private const val RAW = "raw:"
        // 以下常量用于解析文件路径
        private const val DOCUMENT_ROOT = "document"
        private const val AUTHORITY_FILEPROVIDER = "com.android.fileexplorer.fileprovider"
        private const val SEGMENT_EXTERNAL_FILE = "external_files"
        private const val MY_EXTERNAL_ROOT = "my_external"
        private const val AUTHORITY_CONTACTS_FILES = "com.android.contacts.files"

        /**
         * 获取外部存储的可用空间
         *
         * @return 返回字节
         */
        private fun queryAvailableSpace(): Float {
            val pathRoot = Environment.getExternalStorageDirectory().absolutePath
            // -1 is returned when StatFs fails.
            var space = -1f
            try {
                val statFs = StatFs(pathRoot)
                val availableBlocks = statFs.availableBlocks
                val blockSize = statFs.blockSize
                // Multiplying as Float avoids Int overflow, e.g. 10,000,000 blocks of 4096 bytes
                // is about 4.1e10 bytes.
                space = availableBlocks.toFloat() * blockSize
            } catch (e: Exception) {
                Log.e(TAG, "getAvailableExternalMemorySize: ", e)
            }
            return space
        }

        /**
         * 获取唯一的文件名
         *
         * @param dirStr 目录
         * @param fileName 文件名
         *
         * @return 文件名
         */
        private fun makeUniqueFileName(dirStr: String, fileName: String): String {
            val dir = File(dirStr)
            var file = File(dir, fileName)
            if (!file.exists()) {
                return fileName
            }
            // 包含扩展名的情形
            val hasExt = fileName.indexOf('.') >= 0
            val ext: String
            val base: String
            if (!hasExt) {
                ext = ""
                base = fileName
            } else {
                ext = fileName.substring(fileName.indexOf('.'), fileName.length)
                base = fileName.substring(0, fileName.indexOf('.'))
            }
            // Counters are tried from 1 upward until a free name turns up, e.g. with report.pdf
            // and report(1).pdf taken, the result is report(2).pdf.
            var counter = 1
            while (true) {
                file = File(dir, base + "(" + counter + ")" + ext)
                if (!file.exists()) {
                    return base + "(" + counter + ")" + ext
                }
                ++counter
            }
        }
    }
}
