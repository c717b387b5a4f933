/*
 * Turns a document Uri into a local file path and passes it to UploadPlugin for upload. The Uri
 * comes either from the system document picker or directly from Flutter. importFromUri records
 * whether the import is in-app, reads the name and size, and asks the plugin to check the size.
 * Only then does it start a FileCopyTask, whose result messages reach handleMessage through the
 * shared main-thread handler. convertPathOrCopy uses a one-off handler instead and only returns a
 * path to its caller. withinApp is written for each import and read when a copy finishes, so
 * overlapping imports see the latest value.
 */
package app.print

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.OpenableColumns
import android.widget.Toast
import app.common.LocalizedStrings2
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor
import java.io.File
import scheme.FileCopyTask
import scheme.ForwardFileMessage

class UploadDelegate(plugin: UploadPlugin) : PluginDelegate<UploadPlugin>(plugin),
    Handler.Callback {

    private var importTask: FileCopyTask? = null
    /**
     * Set by importFromUri and read in handleMessage to choose the AppSource, the guide dialog
     * flag and isFromApp.
     */
    private var withinApp = false
    /**
     * This class is the callback, so copies started by importFromUri report to handleMessage.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), this)

    private val tag = "UploadDelegate-${Integer.toHexString(hashCode())}"

    /**
     * 通过拷贝任务获取导入用的路径，拷贝失败时回调原始 uri
     */
    fun convertPathOrCopy(
        uri: Uri,
        callback: (String) -> Unit
    ) {
        Log.d(tag, "convertPathOrCopyForImport: uri=$uri")
        // Without an activity no copy is attempted and the callback gets the Uri string unchanged.
        val activity = plugin.activityRef?.get()
            ?: return (Log.w(tag, "convertPathOrCopyForImport: activity is null")).also {
                callback(uri.toString())
            }
        // A private handler sends results to this callback rather than handleMessage, so no upload
        // is triggered.
        importTask = FileCopyTask(Handler(Looper.getMainLooper()) {
            when (it.what) {
                MSG_IMPORT_SUCCESS -> {
                    // result!! throws if a success message carries no path.
                    callback((it.obj as ForwardFileMessage).result!!)
                }

                MSG_IMPORT_FAILED -> {
                    plugin.activityRef?.get()?.let { act ->
                        Toast.makeText(act, LocalizedStrings2.localize("拷贝失败：") + (it.obj as ForwardFileMessage).result, Toast.LENGTH_SHORT)
                            .show()
                    }
                    // After the failure toast, the caller falls back to the original Uri string.
                    callback(uri.toString())
                }
            }
            true
        }, activity).apply { getPathFromUri(uri) }
        return
    }

    /**
     * 打开文件选择器回调
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return
        // Intents with no data and results for other request codes are ignored.
        if (requestCode != IMPORT_DOC_REQUEST_CODE) return
        if (data.data == null || data.data.toString().isEmpty()) {
            Log.e(
                tag,
                "[doOnActivityResult] importDoc, resultCode: ${resultCode}, uri is null return"
            )
            // An empty path is passed on, and uploadFile rejects it with a log entry.
            plugin.uploadFile("", null, AppSource.WithinApp, false, true)
            return
        }
        Log.e(
            tag,
            "[doOnActivityResult] importDoc: resultCode: ${resultCode}, uri: ${data.data}"
        )
        // Picker results always count as in-app imports.
        importFromUri(data.data!!, true)
        return
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_IMPORT_SUCCESS -> {
                val fileName = msg.obj as ForwardFileMessage
                // The copied path becomes uploadFile's originPath only when the copy marks it
                // readable; otherwise null is sent.
                val guideDialogText = if (fileName.canRead) {
                    fileName.result
                } else {
                    null
                }
                val path = fileName.result
                val origin = fileName.originUri
                // In-app imports send source WithinApp, no guide dialog and isFromApp true.
                // Imports from other apps send the opposite values.
                plugin.uploadFile(
                    path,
                    origin,
                    if (withinApp) AppSource.WithinApp else AppSource.FromOtherApp,
                    !withinApp,
                    withinApp,
                    guideDialogText,
                )
            }

            MSG_IMPORT_FAILED -> {
                plugin.activityRef?.get()?.let { activity ->
                    Toast.makeText(
                        activity,
                        LocalizedStrings2.localize("导入失败：") + (msg.obj as ForwardFileMessage).result,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
        // Every message is reported as handled, including unknown what values.
        return true
    }

    fun launchDocumentPicker(mimeTypes: ArrayList<*>) {
        Log.d(tag, "importDoc: $mimeTypes")
        val activity = plugin.activityRef?.get() ?: return Log.w(tag, "importDoc: activity is null")
        // The picker allows any type and a single document. Its result returns through
        // handleActivityResult, matched by IMPORT_DOC_REQUEST_CODE.
        with(Intent(Intent.ACTION_OPEN_DOCUMENT)) {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            activity.startActivityForResult(this, IMPORT_DOC_REQUEST_CODE)
        }
    }

    fun importFromUri(uri: Uri, withinApp: Boolean) {
        this.withinApp = withinApp
        Log.d(tag, "importDoc: uri=$uri")
        val activity = plugin.activityRef?.get() ?: return Log.w(tag, "importDoc: activity is null")
        // The pair is (size, name), so p.second is the name and p.first the size, matching the
        // parameter order of checkFileSize(name, size).
        val p = queryFileInfo(uri, activity)
        plugin.checkFileSize(p.second, p.first) {
            // The copy starts only after Flutter accepts the size, and its outcome arrives in
            // handleMessage.
            importTask = FileCopyTask(handler, activity).apply { getPathFromUri(uri) }
        }
    }

    /**
     * 获取导入文件的信息
     */
    private fun queryFileInfo(
        importUri: Uri,
        activity: Activity
    ): Pair<Long, String> {
        // These defaults, size 0 and an empty name, are returned when nothing can be read or an
        // exception is caught.
        var fileSize = 0L
        var fileName = ""
        try {
            var uri = importUri
            // If the resolver returns no cursor, the Uri is read as a plain file path instead.
            val cursor = ContactsMonitor.query(activity.contentResolver, uri, null, null, null, null)
                ?: return run {
                    if (uri.toString().contains("/storage/emulated/0")) {
                        uri = Uri.parse("file://$uri")
                    }
                    if (uri.scheme == ContentResolver.SCHEME_FILE) {
                        uri.path?.let {
                            val file = File(it)
                            fileSize = file.length()
                            fileName = file.name
                        }
                        Log.d(
                            tag,
                            "importDoc: uri = $uri fileSize = $fileSize name = $fileName uri.path = ${uri.path}"
                        )
                    }
                    // Returns from queryFileInfo with what the file lookup found, for example (0,
                    // "") when the scheme is not file.
                    Pair(fileSize, fileName)
                }

            cursor.use {
                val nameColumnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeColumnIndex = it.getColumnIndex(OpenableColumns.SIZE)
                // Only the first row is read.
                it.moveToFirst()
                fileSize = it.getLong(sizeColumnIndex)
                fileName =
                    if (nameColumnIndex == -1) "${System.currentTimeMillis()}" else it.getString(
                        nameColumnIndex
                    )
            }
        } catch (e: Exception) {
            Log.e(tag, "importDoc: ", e)
        }
        return Pair(fileSize, fileName)
    }

    companion object {
        /**
         * Request code that handleActivityResult checks; the two message codes are the what values
         * both handlers in this class switch on.
         */
        private const val IMPORT_DOC_REQUEST_CODE = 333
        private const val MSG_IMPORT_FAILED = 1
        private const val MSG_IMPORT_SUCCESS = 2
    }
}
