/*
 * Suspending contract that creates a session by id and returns a Boolean result.
 */
package com.evrovan.iot.voice.doc.repo.upload.state

import androidx.annotation.Keep

@Keep
internal interface UploadInterface {
    suspend fun createSession(sessionId: String): Boolean
}
