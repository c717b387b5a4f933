/*
 * Request body that lists mark positions, as Long values, for one recording id.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SaveMarksRequest(
    @SerializedName("record_id")
    val recordId: String,
    @SerializedName("marks")
    val marks: List<Long>
)
