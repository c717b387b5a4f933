/*
 * Turns OCR document intents into file-copy tasks and relays their results to Flutter through
 * SchemePlugin.sendScheme. openDoc wraps handleOcrDoc, which reads the intent extras and starts a
 * FileCopyTask bound to this delegate's handler. handleMessage then shows the path in a toast for
 * message what 1, or builds and sends a scheme map for what 2.
 */
package scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.tencent.mars.xlog.Log
import java.io.File

class SchemeDelegate(private val plugin: SchemePlugin, private val context: Context) : Handler.Callback {
    private val logTag = "SchemeDelegate-${Integer.toHexString(hashCode())}"
    /**
     * The handler is built on the main looper, so handleMessage runs on the main thread whichever
     * thread sends to it.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    /**
     * Holds the latest task started by handleOcrDoc; each valid call replaces it.
     */
    internal var ocrTask: FileCopyTask? = null

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                val msgObj = msg.obj as ForwardFileMessage
                val filePath = msgObj.result
                if (filePath != null) {
                    Toast.makeText(context, filePath, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val msgObj = msg.obj as ForwardFileMessage
                // This throws if result is null, and openDoc's try does not cover it because it
                // runs later from the handler.
                val filePath = msgObj.result!!
                Log.d(logTag, "Forward System Share file path =$filePath")

                val file = File(filePath)
                val map = mutableMapOf<String, Any>("url" to filePath, "fileSize" to file.length(), "isActionSend" to true)
                // These values must match setMessageArg in handleOcrDoc: 1 is doc and 2 is ppt.
                // Any other arg1 sends the map without OCR keys.
                when (msg.arg1) {
                    1 -> {
                        map["ocrFileType"] = "doc"
                        map["isFromOcr"] = true
                    }
                    2 -> {
                        map["ocrFileType"] = "ppt"
                        map["isFromOcr"] = true
                    }
                }

                plugin.sendScheme(map)
            }
        }
        // Returning false lets Handler also run its own handleMessage.
        return false
    }

    fun handleOcrDoc(intent: Intent) {
        Log.d(logTag, "handleOcrDoc")
        val extras = intent.extras
        // Missing extras return silently with no log, unlike the invalid-args branch.
        if (extras != null) {
            val ocrType = extras.getString("ocr_type")
            val ocrFrom = extras.getString("ocr_from")
            val uri: Uri? = extras.getParcelable("ocr_file_uri")
            if (ocrFrom != null && ocrType != null && uri != null) {
                val fileCopyTask = FileCopyTask(handler, context)
                // For example, ocr_type "ppt" sets arg 2, which handleMessage maps to ocrFileType
                // "ppt". Any other type sets no arg.
                if (ocrType == "doc") {
                    fileCopyTask.setMessageArg(1)
                } else if (ocrType == "ppt") {
                    fileCopyTask.setMessageArg(2)
                }
                Log.d(logTag, "handleOcrDoc: uri=$uri")
                fileCopyTask.getPathFromUri(uri)
                ocrTask = fileCopyTask
            } else {
                Log.e(logTag, "handleOcrDoc: invalid args")
            }
        }
    }

    fun openDoc(intent: Intent) {
        Log.d(logTag, "openDoc: $intent")
        try {
            handleOcrDoc(intent)
        } catch (e: Exception) {
            Log.e(logTag, "openOcr: ", e)
        }
    }
}
