/*
 * Request body naming one record by id, together with the client format version string.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetRecordContentRequest(
    @SerializedName("record_id") val recordId: String,
    @SerializedName("client_format_ver") val clientFormatVer: String
)
