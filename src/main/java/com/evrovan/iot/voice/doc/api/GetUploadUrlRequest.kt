/*
 * Gson request body sending one record id under record_id.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetUploadUrlRequest(
    @SerializedName("record_id")
    val recordId: String,
)
