/*
 * Bridges the Flutter method channel "docx_preview_plugin" to the TBS file reader so local
 * documents can be previewed. onAttachedToEngine must run first: it sets the application context,
 * the reader's temp folder and the channel that onMethodCall dispatches on. A preview either
 * starts an activity (PreviewActivity when the engine initialises, otherwise
 * OpenFileBySystemActivity) or embeds the reader in a LocalFilePreviewView. Embedded views are
 * tracked by key in openedViewKeys, so the shared reader is closed only after the last view is
 * released. Failures and some reader events ask Dart to pop the matching view through
 * "popLocalFileView".
 */
package renbetec

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.tencent.preview.LocalFilePreviewView
import com.tencent.preview.OpenFileBySystemActivity
import com.tencent.preview.PreviewActivity
import com.tencent.tbs.reader.ITbsReaderCallback
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import docutil.CommonDialog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File

class DocxPreviewPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Set only after TbsFileInterfaceImpl.initEngine returns 0; a failure leaves it false, so the
     * next call retries.
     */
    private var initialized: Boolean = false

    private lateinit var channel: MethodChannel

    private lateinit var context: Context

    /**
     * Replaced in onAttachedToEngine by "<cacheDir>/tbsPreview/temp/" and passed to the reader as
     * its tempPath.
     */
    private var tmpPath: String? = ""

    /**
     * Keys of the LocalFilePreviewViews that currently hold the reader; a key is added before
     * openFileReader and removed in releaseView.
     */
    private val openedViewKeys = mutableListOf<String>()

    /**
     * Runs for reader events on the view with the given key. Only action type 7000 that carries a
     * Bundle whose typeId is 1 triggers a pop; every other event is only logged.
     */
    private fun onReaderCallback(key: String, p0: Int?, p1: Any?, p2: Any?) {
       Log.d("DocxPreviewPlugin", "actionType = $p0")
        if (p0 != null) {
            if (7000 == p0) {
                if (p1 !is Bundle) {
                    return
                }
                val tempId = p1.getInt("typeId")
                if (1 == tempId) {
                    // ask the Dart side to pop the preview view
                    channel.invokeMethod("popLocalFileView", mapOf("widgetKey" to key))
                }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        tmpPath = "${context.cacheDir}/tbsPreview/temp/"
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "docx_preview_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        val method = call.method ?: ""
        // Null or non-map arguments become an empty map, so every lookup below yields null and
        // falls back to an empty string.
        val arguments = try {
            call.arguments<Map<String, Any?>>() ?: mapOf<String, Any>()
        } catch (_: Exception) {
            mapOf<String, Any>()
        }
        when (method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "docxDirPath" -> result.success(getDownloadDir(arguments["uid"] as String? ?: ""))
            "docxInitEngine" -> result.success(initEngine())
            "docxSave" -> {
                result.success(null)
            }

            "docxPreview" -> {
                val filePath = (arguments["url"] as String?) ?: ""
                Log.d("DocxPreviewPlugin", "onMethodCall docxPreview  = $filePath")
                // previewDocx returns false only for an empty path or temp folder; otherwise Dart
                // gets true whichever activity is started.
                result.success(previewDocx(context, filePath))
            }

            "docxFetch" -> {
                val filePath = (arguments["uid"] as String?) ?: ""
                result.success(listDownloadedFileNames(getDownloadDir(filePath)))
            }

            "canPreview" -> {
                val filePath = (arguments["url"] as String?) ?: ""
                result.success(canPreview(filePath))
            }

            "startOpenFileBySystemActivity" -> {
                val filePath = (arguments["url"] as String?) ?: ""
                result.success(startActivityForFile(filePath, OpenFileBySystemActivity::class.java))
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Needs a non-empty path and a working engine. The extension is the text after the last dot,
     * e.g. "/a/b.docx" gives "docx"; a path without a dot passes the whole path.
     */
    private fun canPreview(filePath: String?): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            Log.e("DocxPreviewPlugin", "canPreview filePath isEmpty, filePath = $filePath")
            return false
        }
        if (!initEngine()) {
            return false
        }
        val fileExt = filePath!!.substringAfterLast(".")
        return TbsFileInterfaceImpl.canOpenFileExt(fileExt)
    }

    /**
     * Clears the view's children and forgets its key; a key that is not in the list is ignored by
     * remove.
     */
    fun releaseView(contentView: LocalFilePreviewView) {
        contentView.removeAllViews()
        openedViewKeys.remove(contentView.getKey())
        if (openedViewKeys.isEmpty()) {
            // no preview view is left open, so the reader can be closed
            TbsFileInterfaceImpl.getInstance().closeFileReader()
        }
    }

    fun previewDocx(context: Context?, filePath: String?): Boolean {
        if (context == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(tmpPath)) {
            Log.e(
                    "DocxPreviewPlugin",
                    "context = " + context + " filePath = " + filePath + " tmpPath = " + tmpPath + " "
            )
            return false
        }
        // If the engine fails to initialise, the file is still opened, through
        // OpenFileBySystemActivity, and the call still reports true.
        if (!initEngine()) {
            startActivityForFile(filePath!!, OpenFileBySystemActivity::class.java)
            return true
        }
        startActivityForFile(filePath!!, PreviewActivity::class.java)
        return true
    }

    /**
     * Lists only the folder's direct children, files and folders alike, by name. Any exception,
     * including listFiles returning null for a missing or unreadable folder, is logged, and
     * whatever names were gathered are returned.
     */
    private fun listDownloadedFileNames(filePath: String): List<String> {
        val fileNames: MutableList<String> = ArrayList()
        try {
            if (!TextUtils.isEmpty(filePath)) {
                val folder = File(filePath)
                val files = folder.listFiles()
                if (files.isNotEmpty()) {
                    for (file in files) {
                        fileNames.add(file.name)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("DocxPreviewPlugin", "fetchDownloadedFileName catch e = $e")
        }
        return fileNames
    }

    private fun getDownloadDir(uid: String): String {
        val baseDirPath: File?
        val state = Environment.getExternalStorageState()
        val isExternalStorageRemovable = Environment.isExternalStorageRemovable()
        // The external app files folder is used when storage is mounted or not removable; only a
        // removable, unmounted card falls back to the internal filesDir.
        baseDirPath =
            if (Environment.MEDIA_MOUNTED == state || !isExternalStorageRemovable) {
                context.getExternalFilesDir(null)
            } else {
                context.filesDir
            }
        val dirPath = String.format("%s/download/%s/", baseDirPath, uid)
        val baseDir = File(dirPath)
        // The local path is returned when it already exists or mkdirs succeeds; otherwise
        // CommonDialog.getPublicDownloadDir resolves a fixed relative public folder plus the uid.
        return if (!baseDir.exists() && !baseDir.mkdirs()) {
            Log.d("DocxPreviewPlugin", "mkdirs failed $dirPath")
            val publicDirForDocs =
                    "Android/data/com.tencent.docs/download/"
            CommonDialog.getPublicDownloadDir(publicDirForDocs + uid)
        } else {
            Log.d("DocxPreviewPlugin", "getDownloadPath $dirPath")
            dirPath
        }
    }

    /**
     * 返回 false 的情况，请考虑使用[startActivityForFile]打开预览
     */
    private fun initEngine(): Boolean {
        // After the first success this returns at once, so callers can run initEngine before every
        // use of the reader.
        if (initialized) {
            return true
        }
        val ret = TbsFileInterfaceImpl.initEngine(context)
        initialized = (ret == 0)
        if (!initialized) {
            Log.e("DocxPreviewPlugin", "initEngine failed, ret : $ret !")
        }
        return initialized
    }

    /**
     * Embeds the reader into contentView, sized by h. A missing path or activity pops the Dart
     * view straight away, with a toast only when an activity exists.
     */
    fun previewUseLocalFileView(
        contentView: LocalFilePreviewView, activity: Activity?, filePath: String?, h: Int
    ) {
        val key = contentView.getKey()
        if (filePath.isNullOrEmpty() || activity == null) {
            Log.e(
                    "DocxPreviewPlugin",
                    "previewUseLocalFileView: filePath is null or activity is null"
            )
            if (activity != null) {
                Toast.makeText(activity, "打开异常", Toast.LENGTH_SHORT).show()
            }
            // ask the Dart side to pop the preview view
            channel.invokeMethod("popLocalFileView", mapOf("widgetKey" to key))
            return
        }

        // If the key is already open, this view already holds the reader, so a second call is
        // ignored and nothing is popped.
        if (openedViewKeys.contains(key)) {
            Log.d("DocxPreviewPlugin", "previewUseLocalFileView: preview view key already exist!")
            return
        }
        openedViewKeys.add(key)

        val fileExt = filePath.substringAfterLast(".")
        if (TbsFileInterfaceImpl.canOpenFileExt(fileExt)) {
            val bundle =
                    Bundle().apply {
                        putString("filePath", filePath)
                        putString("fileExt", fileExt)
                        putString(
                                "tempPath",
                                tmpPath
                        )
                        // 按照设置的布局高度标准
                        putInt(
                                "set_content_view_height",
                                h
                        )
                    }
            // The callback captures this view's key, so reader events pop the matching Dart
            // widget.
            val callback =
                    ITbsReaderCallback { p0, p1, p2 ->
                        onReaderCallback(key, p0, p1, p2)
                    }
            val ret =
                    TbsFileInterfaceImpl.getInstance()
                            .openFileReader(activity, bundle, callback, contentView)
            Log.d("DocxPreviewPlugin", "openFileReader, ret: $ret")
            // Only a return of 0 keeps the view open. An unsupported extension or any other code
            // falls through to the toast and pop below.
            if (ret == 0) {
                return
            }
        }
        Toast.makeText(activity, "打开异常", Toast.LENGTH_SHORT).show()
        // ask the Dart side to pop the preview view
        channel.invokeMethod("popLocalFileView", mapOf("widgetKey" to key))
    }

    /**
     * Starts cls as a new task, since context is the application context. The intent carries the
     * path, extension, file name, temp folder and whether the reader supports the extension. E.g.
     * "/sdcard/a/report.docx" gives fileExt "docx" and fileName "report.docx".
     */
    private fun startActivityForFile(filePath: String?, cls: Class<*>): Boolean {
        // A null path throws here; an empty one returns false without starting anything.
        if (filePath!!.isEmpty()) {
            Log.e(
                    "DocxPreviewPlugin",
                    "startActivity: filePath is empty, cls: $cls"
            )
            return false
        }
        val fileExt = filePath.substringAfterLast(".")
        val fileName = filePath.substringAfterLast("/")
        // Stays true when the engine cannot initialise, so the started activity then receives true
        // without any extension check.
        var canOpenFileExt = true
        val intent = Intent(context, cls)
        if (initEngine()) {
            canOpenFileExt = (TbsFileInterfaceImpl.canOpenFileExt(fileExt))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("filePath", filePath)
        intent.putExtra("fileExt", fileExt)
        intent.putExtra("tempPath", tmpPath)
        intent.putExtra("fileName", fileName)
        intent.putExtra("canOpenFileExt", canOpenFileExt)
        context.startActivity(intent)

        return true
    }

    companion object {
    }
}
