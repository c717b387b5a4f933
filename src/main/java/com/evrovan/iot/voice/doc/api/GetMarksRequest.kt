/*
 * Request body naming a single record by its id under the record_id key.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetMarksRequest(
    @SerializedName("record_id") val recordId: String,
)
