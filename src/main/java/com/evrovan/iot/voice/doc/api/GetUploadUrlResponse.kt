/*
 * Gson response body giving the HTTP method and separate audio and ASR upload URLs, each with its
 * own expiry time, on top of BaseResponse.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
data class GetUploadUrlResponse(
    @SerializedName("http_method")
    val httpMethod: String,
    @SerializedName("audio_upload_url")
    val audioUploadUrl: String,
    @SerializedName("audio_upload_url_expired_time")
    @JsonAdapter(TimestampAdapter::class)
    val audioUploadUrlExpiredTime: Long,
    @SerializedName("asr_upload_url")
    val asrUploadUrl: String,
    @SerializedName("asr_upload_url_expired_time")
    @JsonAdapter(TimestampAdapter::class)
    val asrUploadUrlExpiredTime: Long,
) : BaseResponse()
