/*
 * Request body that pairs a recording id with the new title to set on it.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RenameRequest(
    @SerializedName("record_id")
    val recordId: String,
    @SerializedName("title")
    val title: String
)
