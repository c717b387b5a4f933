/*
 * Serves the UploadService channel between Flutter and the import flow. Incoming calls start an
 * import from a Uri, open the document picker or convert a Uri to a path, and each of these is
 * handed to UploadDelegate. The delegate then calls back here for two outbound steps.
 * checkFileSize asks Flutter whether a file's size is acceptable, and uploadFile hands the
 * finished local file to Flutter. Both outbound calls are skipped while the channel is null, so
 * they need onAttachedToEngine to have run.
 */
package app.print

import android.net.Uri
import android.text.TextUtils
import com.tencent.mm.opensdk.utils.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class UploadPlugin : BasePlugin<UploadDelegate>() {
    private var channel: MethodChannel? = null

    private val tag = "UploadPlugin-${Integer.toHexString(hashCode())}"

    override fun createDelegate(): UploadDelegate {
        return UploadDelegate(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)
        channel = MethodChannel(binding.binaryMessenger, "UploadService")
        channel?.setMethodCallHandler(this)
    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "importDocFromOthersCall" -> {
                // Malformed arguments return without answering result, leaving the Flutter call
                // pending.
                val args = (call.arguments as? Map<*, *>) ?: return
                val uri = (args["uri"] as? String)?.let { Uri.parse(it) } ?: return
                delegate.importFromUri(uri, false)
            }

            "convertPathOrCopyForImport" -> {
                val uri = Uri.parse(call.arguments as String)
                // The answer comes later from the copy callback, so the branch returns early and
                // skips the immediate success(true) below.
                delegate.convertPathOrCopy(uri) {
                    result.success(it)
                }
                return
            }

            "importDoc" -> {
                val args = call.arguments as? Map<*, *>
                if (args == null) return Log.e(
                    tag,
                    "[onMethodCall] importDoc, args is not Map return"
                )
                val mimeTypes = args["mimeTypes"] as? ArrayList<*>
                if (mimeTypes == null) return Log.e(
                    tag,
                    "[onMethodCall] importDoc, mimeTypes is not ArrayList return"
                )
                delegate.launchDocumentPicker(mimeTypes)
            }
        }
        // importDocFromOthersCall, importDoc and unknown methods answer true at once, before any
        // import work finishes.
        result.success(true)
    }


    fun checkFileSize(
        name: String,
        size: Long,
        callback: () -> Unit,
    ) {
        Log.d(tag, "checkFileSize: name=$name, size=$size")
        channel?.invokeMethod(
            "checkFileSize",
            mapOf("name" to name, "size" to size),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    // callback runs only when Flutter answers true. An answer of false or null, an
                    // error or notImplemented ends the import with only a log entry.
                    result?.let {
                        if (!(it as Boolean)) {
                            Log.w(tag, "checkFileSize: failed")
                            return
                        }
                        callback()
                    }
                }

                override fun error(errorCode: String, message: String?, details: Any?) {
                    Log.e(tag, "checkFileSize: error")
                }

                override fun notImplemented() {
                    Log.e(tag, "checkFileSize: notImplemented")
                }

            })
    }

    fun uploadFile(
        filePath: String?,
        originUri: Uri?,
        importPosition: AppSource?,
        needShowGuideDialog: Boolean,
        isFromApp: Boolean,
        originPath: String? = null,
    ) {
        Log.d(tag, "uploadFile: $filePath")
        // Stops on null or empty paths, such as the one sent when the picker returns no Uri.
        if (TextUtils.isEmpty(filePath)) {
            return Log.e(tag, "uploadFile: filePath empty")
        }
        // filePath is known to be non-empty here, so the !! cannot fail.
        val file = File(filePath!!)
        if (!file.exists()) {
            return Log.e(tag, "uploadFile: file not exist")
        }
        // A missing importPosition is sent as the WithinApp type, and a null originUri or
        // originPath is sent as an empty string.
        channel?.invokeMethod(
            "uploadFile", mapOf(
                "filePath" to filePath, "fileName" to file.name,
                "originUri" to (originUri?.toString() ?: ""),
                "importPosition" to (importPosition ?: AppSource.WithinApp).type,
                "needShowGuideDialog" to needShowGuideDialog,
                "needUploadToDrive" to false,
                "isFromApp" to isFromApp,
                "originPath" to originPath.orEmpty(),
            )
        )
    }
}
