/*
 * Sends text, webpages, images, files and mini-program cards through the WeChat open SDK. Each
 * method wraps its payload in a media object, puts that in a WXMediaMessage and sends it as a
 * SendMessageToWX.Req tagged with the caller's transaction string. Image and file sharing first
 * choose between a raw filesystem path and a FileProvider content URI. The URI is used only on
 * Android R or later and only when the installed app's API level is high enough; getFileUri builds
 * it and grants read access to the receiving package. WeChatScene maps the chat or timeline target
 * to the SDK's scene constant.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.content.FileProvider

import com.tencent.docs.DocsApplication
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI

import java.io.File

object WeChatShare {
    /**
     * Returns null for a null or missing file, which sendImage and sendFile treat as a failure.
     * FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
     * paths configured for this authority, and that exception is not caught here.
     */
    fun getFileUri(context: Context, file: File?): String? {
        return if (file?.exists() == true) {
            val contentUri = FileProvider.getUriForFile(
                context,
                "com.tencent.docs.share.fileprovider",
                file
            )
            // Without this grant the receiving app could not open the content URI, since it has no
            // access to this app's private files.
            context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            contentUri.toString()
        } else {
            null
        }
    }

    private fun isAndroidROrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    // Minimum WeChat API level that accepts content URIs for shared files
    private fun isFileShareSupported(wxApi: IWXAPI) = wxApi.wxAppSupportAPI >= 0x27000D00

    fun sendImage(wxApi: IWXAPI, transaction: String, imageData: ByteArray, scene: WeChatScene, imagePath: String) {
        val imageObject = WXImageObject()
        // Both checks must hold; otherwise the raw path is passed on unchanged, even when it is
        // empty.
        val filePath = if (isFileShareSupported(wxApi) && isAndroidROrLater()) {
            getFileUri(DocsApplication.getAppContext(), File(imagePath))
        } else {
            imagePath
        }
        // This covers both a missing file on the content-URI branch and an empty raw path; in
        // either case nothing is sent.
        if (filePath.isNullOrEmpty()) {
            Log.e("WXShareAPI", "fail to sendImage to wx, image path is null or empty")
            return
        }
        imageObject.imagePath = filePath
        val message = WXMediaMessage()
        message.mediaObject = imageObject

        // Halve the thumbnail until it fits in 64 KB
        var bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
        // Example with 4-byte ARGB pixels: 512x512 is 1 MB and 256x256 is 256 KB, while 128x128 is
        // exactly 65536 bytes, which is not above the limit, so the loop stops there.
        while (bitmap.byteCount > 64 * 1024) {
            val newBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)
            // createScaledBitmap can return the same instance when the size is unchanged, so only
            // a distinct old bitmap is recycled.
            if (bitmap != newBitmap) {
                bitmap.recycle()
            }
            bitmap = newBitmap
        }

        message.setThumbImage(bitmap)

        val request = SendMessageToWX.Req()
        request.scene = scene.value
        request.transaction = transaction
        request.message = message
        wxApi.sendReq(request)
    }

    fun sendText(wxApi: IWXAPI, transaction: String, text: String, scene: WeChatScene) {
        val textObject = WXTextObject()
        textObject.text = text

        val message = WXMediaMessage(textObject)
        // The same text is set as the description as well as the object body.
        message.description = text

        val request = SendMessageToWX.Req()
        request.scene = scene.value
        request.transaction = transaction
        request.message = message

        wxApi.sendReq(request)
    }

    fun sendWebpage(
        wxApi: IWXAPI,
        transaction: String,
        url: String,
        title: String,
        desc: String,
        thumbData: ByteArray,
        scene: WeChatScene
    ) {
        // Unlike sendImage, this thumbnail is used at full size, with no reduction to 64 KB.
        val iconBitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.size)
        val webPageObject = WXWebpageObject()
        webPageObject.webpageUrl = url

        val message = WXMediaMessage(webPageObject)
        message.description = desc
        message.title = title
        message.setThumbImage(iconBitmap)

        val request = SendMessageToWX.Req()
        request.scene = scene.value
        request.transaction = transaction
        request.message = message

        wxApi.sendReq(request)
    }

    fun sendMiniProgram(
        wxApi: IWXAPI,
        transaction: String,
        isTest: Boolean,
        url: String,
        path: String,
        title: String,
        content: String,
        thumbData: ByteArray,
        withShareTicket: Boolean = false
    ) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = url
        // isTest selects type 2, and otherwise 0.
        miniProgramObj.miniprogramType = if (isTest) {
            2
        }else {
            0
        }
        miniProgramObj.userName = "YOUR_WECHAT_MINI_PROGRAM_ID"
        miniProgramObj.path = path
        miniProgramObj.withShareTicket = withShareTicket

        val message = WXMediaMessage(miniProgramObj)
        message.title = title
        message.description = content
        // The thumbnail bytes are passed as they are, not decoded into a Bitmap.
        message.thumbData = thumbData
        val request = SendMessageToWX.Req()
        request.transaction = transaction
        request.message = message
        // The scene is fixed here; unlike the other send methods, this one takes no WeChatScene.
        request.scene = 0

        wxApi.sendReq(request)
    }

    fun sendFile(wxApi: IWXAPI, transaction: String, scene: WeChatScene, filePath: String) {
        // Shadows the parameter and makes the same path-or-URI choice as sendImage.
        val filePath = if (isFileShareSupported(wxApi) && isAndroidROrLater()) {
            getFileUri(DocsApplication.getAppContext(), File(filePath))
        } else {
            filePath
        }

        if (filePath.isNullOrEmpty()) {
            Log.e("WXShareAPI", "fail to send file to wx, file path is null or empty")
            return
        }
        val wxFileObject = WXFileObject(filePath)
        val wxMediaMessage = WXMediaMessage()
        wxMediaMessage.mediaObject = wxFileObject
        val request = SendMessageToWX.Req()
        request.scene = scene.value
        request.transaction = transaction
        request.message = wxMediaMessage
        wxApi.sendReq(request)
    }

    /**
     * value holds the SDK scene constant that the send methods copy into Req.scene.
     */
    enum class WeChatScene(val value: Int) {
        SESSION(SendMessageToWX.Req.WXSceneSession),
        TIMELINE(SendMessageToWX.Req.WXSceneTimeline)
    }
}
