/*
 * Receives incoming view and share intents and hands them on. onCreate runs handleScheme: intents
 * that DocsIntentHandler recognises go to it, and otherwise parseIntent takes the uri from data or
 * EXTRA_STREAM and doViewInner forwards it to the view_doc activity. If that launch throws,
 * copyToLocal starts a FileCopyTask whose messages reach handleMessage, which retries once with
 * the copied path or shows a failure toast. The activity finishes unless permissionPending is set,
 * in which case onRequestPermissionsResult acts on the result and then finishes.
 */
package com.tencent.docs.scheme

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.widget.Toast
import com.tencent.mars.xlog.Log
import scheme.DocsIntentHandler
import scheme.FileCopyTask
import scheme.ForwardFileMessage
import java.io.File
import java.io.IOException

class SchemeHandleActivity : Activity(), Handler.Callback {

    val logTag = "SchemeHandleActivity-${Integer.toHexString(hashCode())}"
    /**
     * Set only by parseIntent; onRequestPermissionsResult checks isInitialized before using it or
     * type.
     */
    lateinit var uri : Uri
    lateinit var type : String
    internal var copyTask: FileCopyTask? = null
    /**
     * While true, onCreate leaves the activity open and onRequestPermissionsResult acts on the
     * result.
     */
    var permissionPending = false

    // Reads a parcelable extra; a failure is logged and treated as absent.
    private fun <T : Parcelable> getParcelableExtraSafely(name: String): T? {
        val intent = this.intent ?: return null
        return try {
            intent.getParcelableExtra(name)
        } catch (e: Throwable) {
            Log.w(logTag, "handleScheme: unable to read parcelable: $name", e)
            null
        }
    }

    // True when the uri refers to this app's own data directory or content providers.
    private fun pointsIntoAppData(uri: Uri): Boolean {
        return when (uri.scheme) {
            "file" -> {
                // A file uri without a path, or whose path cannot be resolved, counts as inside
                // app data, so parseIntent rejects it.
                val path = uri.path ?: return true
                try {
                    // Canonical paths resolve .. segments and symbolic links, so a path is
                    // compared by where it really points.
                    val target = File(path).canonicalPath
                    val base = File(applicationInfo.dataDir).canonicalPath
                    // The separator check stops a sibling such as /data/data/app2 from matching a
                    // base of /data/data/app.
                    target == base || target.startsWith(base + File.separator)
                } catch (e: IOException) {
                    true
                }
            }
            "content" -> {
                val authority = uri.authority ?: return false
                // A content uri counts as inside only if its authority resolves to a provider of
                // this package; an unknown authority gives null and so false.
                packageManager.resolveContentProvider(authority, 0)?.packageName == packageName
            }
            else -> false
        }
    }

    fun parseIntent() : Boolean {
        val i = intent?:return false
        type = i.type ?: ""
        // The data uri is preferred over EXTRA_STREAM, and with neither, parsing fails. type is
        // assigned first, so it may be set while uri is not.
        uri = i.data ?: getParcelableExtraSafely<Uri>(Intent.EXTRA_STREAM) ?: return false
        // Example: an https uri fails the scheme check, while a doc uri passes both checks because
        // pointsIntoAppData returns false for it.
        return docSchemes.contains(uri.scheme) && !pointsIntoAppData(uri)
    }

    fun doView() {
        Log.d(logTag, "doView: uri=${uri}")
        doViewInner(type, uri, true)
    }

    fun copyToLocal(uri: Uri) {
        Log.d(logTag, "doViewAfterCopyToLocal: uri=$uri")
        // The handler runs on the main looper with this activity as its callback, so the task's
        // messages are handled by handleMessage on the main thread.
        val t = FileCopyTask(Handler(Looper.getMainLooper(), this), this)
        t.getPathFromUri(uri)
        copyTask = t
    }

    fun doViewInner(mimeType: String?, uri: Uri, copyOnFailure: Boolean) {
        Log.d(logTag, "doViewInner: uri=$uri")
        val intent = Intent("com.tencent.docs.view_doc")

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("isActionSend", true)
        if (!TextUtils.isEmpty(mimeType)) {
            intent.putExtra("action_send_file_type", mimeType)
        }

        if ("doc" == uri.scheme) {
            // For doc uris, the original extras are passed on as well as the uri. The values set
            // here take precedence over any original extras with the same keys.
            this.intent?.extras?.let { intent.putExtras(it) }
            // The original extras may hold these keys, so they are cleared: a doc uri travels only
            // as action_ocr_uri, and the type is added again from mimeType.
            intent.removeExtra("action_send_file_uri")
            intent.removeExtra("action_send_file_type")
            if (!TextUtils.isEmpty(mimeType)) {
                intent.putExtra("action_send_file_type", mimeType)
            }
            intent.putExtra("isActionSend", true)
            intent.putExtra("action_ocr_uri", uri)
        } else {
            intent.putExtra("action_send_file_uri", uri)
        }
        try {
            // Read access to the uri is granted to this package before the launch; a failure here
            // also lands in the catch.
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            Log.e(logTag, "doViewInner: error: $e")
            // Only the first attempt copies on failure. The retry from handleMessage passes false,
            // so a second failure is only logged.
            if (copyOnFailure)
                copyToLocal(uri)
        }
    }

    fun handleScheme() {
        Log.d(logTag, "handleScheme: " +
                "type=${intent?.type}, " +
                "data=${intent?.data}, " +
                "extra_stream=${getParcelableExtraSafely<Parcelable>(Intent.EXTRA_STREAM)}, " +
                "action: ${intent?.action}")

        if(DocsIntentHandler.isDocsIntent(intent)){
            Log.d(logTag, "handleScheme: isDocsIntent")
            DocsIntentHandler.handleDocsUrl(intent.dataString.toString())
            DocsIntentHandler.dispatch(intent, this)
        } else if(parseIntent()) {
            Log.d(logTag, "handleScheme: doView")
            doView()
        } else {
            Log.d(logTag, "handleScheme: showErrorToast")

            DocsIntentHandler.dispatch(intent, this)
            Toast.makeText(this, "暂不支持该数据导入", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleScheme()
        if (!permissionPending) {
            finish()
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // what 2 carries the copied file's path, which must be non-null or !! throws. The path
            // is retried with the type from parseIntent and without another copy.
            2 -> {
                val info = msg.obj as ForwardFileMessage
                val path = info.result!!
                Log.d(logTag, "copyToLocal: path=$path")
                val uri = Uri.parse(path)
                doViewInner(type, uri, false)
            }
            // what 1 reports a failed copy: the result text is shown and the activity closes.
            1 -> {
                val info = msg.obj as ForwardFileMessage
                Toast.makeText(this, "导入失败：${info.result}", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, result: IntArray) {
        Log.d(logTag, "onRequestPermissionsResult: requestCode=$requestCode, permissions=$permissions, result=$result")
        when (requestCode) {
            1 -> {
                // Only request code 1 with a pending permission and a non-empty result is acted
                // on, using its first entry. A denial opens the launch action after the toast.
                if (permissionPending && result.isNotEmpty()) {
                    when (result[0]) {
                        PackageManager.PERMISSION_GRANTED -> {
                            if (this::uri.isInitialized && this::type.isInitialized) {
                                doViewInner(type, uri, true)
                            } else {
                                Log.e(logTag, "onRequestPermissionsResult: uri or type is not initialized")
                            }
                        }
                        PackageManager.PERMISSION_DENIED -> {
                            Log.e(logTag, "onRequestPermissionsResult: permission denied")
                            Toast.makeText(this, "需要文件权限，请在系统设置中开启", Toast.LENGTH_SHORT).show()
                            startActivity(Intent("com.tencent.docs.launch"))
                        }
                        else -> Unit
                    }
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, result)
            }
        }
        // The activity finishes after any permission result, including ones passed to super.
        finish()
    }

    companion object {
        val docMimeTypes = listOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/pdf",
            "text/plain",
            "text/csv"
        )

        val docSchemes = listOf("file", "content", "doc")
    }
}
