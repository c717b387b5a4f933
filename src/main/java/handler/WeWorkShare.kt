/*
 * Routes share requests to WeWork. init stores the plugin, builds and registers the WeWork API
 * client from the preset context, and reports which message types this target offers. share then
 * maps each message type's params onto the matching send call. The context field must be set
 * before init, and init must run before share, because share reads all three lateinit fields.
 */
package handler

import android.content.Context
import app.share.WeWorkShare as WeWorkSender
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import share.MessageType
import share.ShareTarget
import share.SharePlugin
import qqshare.ShareHandler
import qqshare.ShareResult

class WeWorkShare : ShareHandler {

    /**
     * Assigned only in init, so reading it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wwAPI: IWWAPI
    /**
     * Left public so the caller can set it before init; both client creation and every send read
     * its packageName.
     */
    lateinit var context: Context
    /**
     * Kept from init only to supply appName with each outgoing message.
     */
    private lateinit var share: SharePlugin

    companion object {
        /**
         * The one instance is shared, so context and init state carry over between callers.
         */
        private val instance = WeWorkShare()

        fun getInstance() = instance
    }

    override suspend fun share(
        type: ShareTarget,
        method: MessageType,
        params: Map<String, Any?>
    ): ShareResult {

        // Each handled branch returns success once its send call returns; any other type falls to
        // a result created with code -500.
        return when (method) {
            // Both types go out as a link card. A missing or non-String value for any of the four
            // keys fails the non-null cast and throws before anything is sent.
            MessageType.INVALID, MessageType.STRUCT_MSG -> {
                val title = params["title"] as String
                val shareUrl = params["share_url"] as String
                val description = params["description"] as String
                val imgUrl = params["img_url"] as String
                WeWorkSender.sendLink(
                    wwAPI,
                    context.packageName,
                    shareUrl,
                    title,
                    description,
                    imgUrl,
                    share.appName
                )
                ShareResult.success()
            }
            MessageType.IMAGE -> {
                // Nullable cast, so an absent title is allowed, while img_bytes must be present.
                val title: String? = params["title"] as String?
                val bytes: ByteArray = params["img_bytes"] as ByteArray
                WeWorkSender.sendImage(
                    wwAPI,
                    context.packageName,
                    bytes,
                    title,
                    share.appName
                )
                ShareResult.success()
            }
            MessageType.TEXT -> {
                val description = params["description"] as String
                WeWorkSender.sendText(
                    wwAPI,
                    context.packageName,
                    description,
                    share.appName
                )
                ShareResult.success()
            }
            MessageType.FILE -> {
                val packageName = context.packageName
                val filePath = params["send_file_path"] as String
                val title: String? = params["title"] as String?
                WeWorkSender.sendFile(
                    wwAPI,
                    packageName,
                    filePath,
                    title,
                    share.appName
                )
                ShareResult.success()
            }
            else -> ShareResult.create(-500)
        }
    }

    // Registers with WeWork and reports the supported message types only when the app is installed and supports the API
    override fun init(plugin: SharePlugin): Map<ShareTarget, List<MessageType>> {
        share = plugin
        // Relies on context already being set by the caller.
        wwAPI = WWAPIFactory.createWWAPI(context)
        wwAPI.registerApp("WW_APP_ID_PLACEHOLDER")
        // Checks installation first, then API support; failing either returns an empty map, so no
        // WeWork types are offered.
        return if (wwAPI.isWWAppInstalled) {
            if (wwAPI.isWWAppSupportAPI) {
                mapOf(
                    ShareTarget.WX_WORK to listOf(
                        MessageType.INVALID,
                        MessageType.STRUCT_MSG,
                        MessageType.IMAGE,
                        MessageType.TEXT
                    )
                )
            } else {
                emptyMap()
            }
        } else {
            emptyMap()
        }
    }
}
