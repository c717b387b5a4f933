/*
 * Request body that uploads a recording's transcription content, keyed by record id, together with
 * the client's format version string.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SaveTransferResultRequest(
    @SerializedName("record_id")
    val recordId: String,
    @SerializedName("client_format_ver")
    val clientFormatVer: String,
    @SerializedName("content")
    val content: RecordContent
)
