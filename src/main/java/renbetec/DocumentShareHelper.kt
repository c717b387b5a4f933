/*
 * Builds content URIs and share intents for document files through an androidx FileProvider, and
 * maps Office file extensions to MIME types. shareFile turns a file path into a content URI with
 * getUriForFile and shows a send intent through the system chooser.
 */
package renbetec

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class DocumentShareHelper {
    companion object {
        @JvmField
        val MIME_TYPES: Map<String, String> = mapOf(
            ".doc" to "application/msword",
            ".docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            ".xls" to "application/vnd.ms-excel",
            ".xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            ".pps" to "application/vnd.ms-powerpoint",
            ".ppt" to "application/vnd.ms-powerpoint",
            ".pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        )

        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri {
            // The authority is the package name plus ".share.fileprovider", so it has to match a
            // FileProvider declared with that authority; FileProvider rejects files outside its
            // configured paths.
            return FileProvider.getUriForFile(
                context,
                "${context.applicationInfo.packageName}.share.fileprovider",
                file
            )
        }

        @JvmStatic
        fun getMimeType(fileName: String): String {
            // Keys carry a leading dot; callers pass a bare extension ("docx") or a file name.
            return MIME_TYPES[".${fileName.substringAfterLast('.')}"] ?: "*/*"
        }

        /**
         * Requires a "filePath" string extra on the incoming intent; without it the non-null
         * assertion throws before anything is started.
         */
        @JvmStatic
        fun shareFile(context: Context, intent: Intent) {
            val filePath = intent.getStringExtra("filePath")
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The read and write grants let the app picked in the chooser open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            val u = getUriForFile(context, File(filePath!!))
            shareIntent.type = "application/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, u)
            val chooserIntent = Intent.createChooser(shareIntent, "Share")
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooserIntent)
        }
    }
}
