/*
 * Runs two picker flows whose results both come back through handleResult. launch asks for any
 * number of documents of the accepted types and answers a web page's FileChooserParams with the
 * picked URIs or a cancel. openFile offers the image picker or a camera shot and answers a
 * FileChooserCallback with a readable file path. Results with request code 999 go to the picture
 * flow and all others go to the pending params. Each flow clears its stored callback before
 * answering.
 */
package misc

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.dorratix.FileChooserParams
import java.io.File

/**
 * Opens the system document picker for a web page's file input and hands the picked content URIs
 * (or a cancel) back to its FileChooserParams.
 */
class FileChooserHelper {
    private var pending: FileChooserParams? = null

    /** A picture for a page (docx.openCamera): from the gallery or the camera, handed back as a file path. */
    interface FileChooserCallback {
        fun onPickSuccess(path: String?, sameSrc: Boolean)

        fun onPickFailed()
    }

    private var pickCallback: FileChooserCallback? = null
    private var cameraFile: File? = null
    private var context: Context? = null

    /**
     * Results reach the picture flow only when requestCode is 999. The camera writes into a cache
     * file through the FileProvider authority <package>.fileprovider, and the chooser offers the
     * camera beside the image picker.
     */
    fun openFile(activity: Activity, requestCode: Int, callback: FileChooserCallback) {
        pickCallback = callback
        context = activity.applicationContext
        val file = File(activity.cacheDir, "camera_${System.currentTimeMillis()}.jpg").also { cameraFile = it }
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file))
        val chooser = Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null)
            .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
        try {
            activity.startActivityForResult(chooser, requestCode)
        } catch (e: ActivityNotFoundException) {
            pickCallback = null
            callback.onPickFailed()
        }
    }

    /**
     * A file URI is used by its path, a content URI is copied to the cache, and with no URI a
     * non-empty camera file is used. A cancel, an empty camera file or a failed copy reports
     * failure.
     */
    private fun handlePickResult(callback: FileChooserCallback, resultCode: Int, data: Intent?) {
        pickCallback = null
        val uri = if (resultCode == Activity.RESULT_OK) data?.data else null
        val camera = cameraFile?.takeIf { resultCode == Activity.RESULT_OK && uri == null && it.length() > 0 }
        val path = when {
            uri != null && uri.scheme == "file" -> uri.path
            // A picked content URI is copied into the cache folder, so the file can be read by path.
            uri != null -> context?.let { ctx ->
                runCatching {
                    val file = File(ctx.cacheDir, "picked_${System.currentTimeMillis()}")
                    // A null stream throws here and, like an I/O error, ends in a null path.
                    ctx.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                    file.absolutePath
                }.getOrNull()
            }
            else -> camera?.absolutePath
        }
        if (path != null) callback.onPickSuccess(path, false) else callback.onPickFailed()
    }

    fun launch(activity: Activity, requestCode: Int, params: FileChooserParams) {
        // A picker still open is cancelled, so each page callback gets exactly one answer.
        pending?.onCancelled()
        pending = params
        val types = params.acceptTypes.filter { it.isNotBlank() }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(types.singleOrNull() ?: "*/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        if (types.size > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
        }
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            pending = null
            params.onCancelled()
        }
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_REQUEST_CODE) {
            pickCallback?.let { handlePickResult(it, resultCode, data) }
            return
        }
        val params = pending ?: return
        // Cleared before answering, so a second result for the same launch is ignored.
        pending = null
        val clip = data?.clipData
        // Several picks arrive in clipData, a single one in data.
        val uris = if (clip != null) {
            (0 until clip.itemCount).map { clip.getItemAt(it).uri.toString() }
        } else {
            listOfNotNull(data?.data?.toString())
        }
        if (resultCode != Activity.RESULT_OK || uris.isEmpty()) {
            params.onCancelled()
        } else {
            params.onFilesSelected(uris)
        }
    }

    companion object {
        private const val REQUEST_CODE = 1000
        private const val PICK_REQUEST_CODE = 999

        /**
         * Lets the host activity tell which results to pass to handleResult.
         */
        fun isFileChooserRequest(requestCode: Int): Boolean = requestCode == REQUEST_CODE || requestCode == PICK_REQUEST_CODE
    }
}
