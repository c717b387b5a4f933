/*
 * Gson model of a token with secret id and key; expire_time is read and written as a Long through
 * TimestampAdapter.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@Keep
data class Credential(
    @SerializedName("token")
    val token: String,
    @SerializedName("secret_id")
    val secretId: String,
    @SerializedName("secret_key")
    val secretKey: String,
    @SerializedName("expire_time")
    @JsonAdapter(TimestampAdapter::class)
    val expireTime: Long
)
