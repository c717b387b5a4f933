/*
 * Gson model of a transcription status reply, mapped by snake_case JSON names. @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TransferStatus(
    @SerializedName("record_id") val recordId: String? = null,
    /**
     * 转写状态码
     */
    @SerializedName("record_state") val recordState: Int,
    @SerializedName("progress") val progress: Float? = null,
    @SerializedName("err_info") val errInfo: String? = null
)
