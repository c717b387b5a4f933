/*
 * Gson body naming the record to transfer plus its language and field, with keys matching the
 * property names.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StartTransferRequest(
    @SerializedName("record_id")
    val recordId:String,
    @SerializedName("language")
    val language:String,
    @SerializedName("field")
    val field:String,
)
