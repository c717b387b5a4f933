/*
 * Gson request body that carries the record and device identifiers under snake_case keys.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StartRecordRequest(
    @SerializedName("record_id")
    val recordId: String,
    @SerializedName("device_id")
    val deviceId: String,
)
