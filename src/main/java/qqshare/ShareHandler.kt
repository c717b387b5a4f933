package qqshare

import share.MessageType
import share.ShareTarget

interface ShareHandler {
    /**
     * Returns null when sharing could not be attempted, otherwise a result whose code is 0 on
     * success.
     */
    suspend fun share(type: ShareTarget, method: MessageType, params: Map<String, Any?>): ShareResult?
}
