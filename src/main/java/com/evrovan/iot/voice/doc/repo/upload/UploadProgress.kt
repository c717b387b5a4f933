/*
 * Immutable snapshot pairing a session id with upload state and progress.
 */
package com.evrovan.iot.voice.doc.repo.upload

import androidx.annotation.Keep
import app.upload2.UploadState

@Keep
data class UploadProgress(
    val sessionId: String,
    val state: UploadState,
    val progress: Float
)
