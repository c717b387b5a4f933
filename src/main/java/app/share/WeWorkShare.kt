/*
 * Shares files, images, text and links through the WeWork SDK. Each method fills a WWMedia object
 * with the caller's package name and app name plus the fixed APP_ID and AGENT_ID, then passes it
 * to IWWAPI.sendMessage. Only sendFile converts its path: on Android R or later it switches to a
 * FileProvider content URI, and getFileUri grants read access to the receiving package. Only
 * sendFile catches exceptions from the SDK; the other methods let them propagate.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.content.FileProvider

import com.tencent.docs.DocsApplication
import com.tencent.mars.xlog.Log
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.model.WWMediaFile
import com.tencent.wework.api.model.WWMediaImage
import com.tencent.wework.api.model.WWMediaLink
import com.tencent.wework.api.model.WWMediaText

import java.io.File

object WeWorkShare {
    private const val APP_ID = "YOUR_WEWORK_APP_ID"

    private const val AGENT_ID = "YOUR_WEWORK_AGENT_ID"

    /**
     * Works like WeChatShare.getFileUri but grants access to a different package; it returns null
     * for a null or missing file.
     */
    fun getFileUri(context: Context, file: File?): String? {
        return if (file?.exists() == true) {
            val contentUri = FileProvider.getUriForFile(
                context,
                "com.tencent.docs.share.fileprovider",
                file
            )
            context.grantUriPermission("com.tencent.wework", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            contentUri.toString()
        } else {
            null
        }
    }

    private fun isAndroidROrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    fun sendFile(wwApi: IWWAPI, packageName: String, filePath: String, fileName: String?, appName: String) {
        // Unlike WeChatShare.sendFile, there is no check of the receiving app's API level; the
        // Android version alone decides.
        val filePath = if (isAndroidROrLater()) {
            getFileUri(DocsApplication.getAppContext(), File(filePath))
        } else {
            filePath
        }
        // A missing file on Android R or later, or an empty raw path, ends here and nothing is
        // sent.
        if (filePath.isNullOrEmpty()) {
            Log.e("WWShareAPI", "fail to send file to ww, file path is null or empty")
            return
        }

        val wwMediaFile = WWMediaFile()
        wwMediaFile.filePath = filePath
        wwMediaFile.fileName = fileName
        wwMediaFile.appPkg = packageName
        wwMediaFile.appName = appName
        wwMediaFile.appId = APP_ID
        wwMediaFile.agentId = AGENT_ID
        try {
            // The callback only logs the returned message's appName, at error level.
            wwApi.sendMessage(wwMediaFile) { baseMessage ->
                Log.e("WWShareAPI", "[sendFileToWW] ${baseMessage.appName}")
            }
        } catch (e: Exception){
            Log.e("WWShareAPI", "[sendFileToWW] exception: $e")
        }
    }

    /**
     * The image bytes go to the SDK directly, with no size reduction.
     */
    fun sendImage(wwApi: IWWAPI, packageName:String, imageData: ByteArray, fileName: String?, appName: String) {
        val wwMediaImage = WWMediaImage(imageData)
        wwMediaImage.fileName = fileName
        wwMediaImage.appPkg = packageName
        wwMediaImage.appName = appName
        wwMediaImage.appId = APP_ID
        wwMediaImage.agentId = AGENT_ID
        wwApi.sendMessage(wwMediaImage)
    }

    fun sendText(wwApi: IWWAPI, packageName: String, text: String, appName: String) {
        val wwMediaText = WWMediaText(text)
        wwMediaText.appPkg = packageName
        wwMediaText.appName = appName
        wwMediaText.appId = APP_ID
        wwMediaText.agentId = AGENT_ID

        wwApi.sendMessage(wwMediaText)
    }

    fun sendLink(
        wwApi: IWWAPI,
        packageName: String,
        url: String,
        title: String,
        desc: String,
        thumbUrl: String,
        appName: String
    ) {
        val wwMediaLink = WWMediaLink()
        // The thumbnail is given as a URL, not as image bytes.
        wwMediaLink.thumbUrl = thumbUrl
        wwMediaLink.webpageUrl = url
        wwMediaLink.title = title
        wwMediaLink.description = desc
        wwMediaLink.appPkg = packageName
        wwMediaLink.appName = appName
        wwMediaLink.appId = APP_ID
        wwMediaLink.agentId = AGENT_ID
        wwApi.sendMessage(wwMediaLink)
    }
}
