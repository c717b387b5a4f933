package qqshare

import share.MessageType
import share.SharePlugin
import share.ShareTarget

interface ShareHandler {
    /**
     * Returns null when sharing could not be attempted, otherwise a result whose code is 0 on
     * success.
     */
    suspend fun share(type: ShareTarget, method: MessageType, params: Map<String, Any?>): ShareResult?

    /**
     * Sets the handler up for the plugin and answers the targets it can share to now, with the
     * message types of each.
     */
    fun init(plugin: SharePlugin): Map<ShareTarget, List<MessageType>>
}
