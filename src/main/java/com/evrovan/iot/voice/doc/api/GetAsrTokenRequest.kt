/*
 * Request body holding only the device id, sent under the device_id key.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetAsrTokenRequest(
    @SerializedName("device_id") val deviceId: String,
)
