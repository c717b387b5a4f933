/*
 * Response carrying an ASR token, its expiry time and optional extra configuration entries, plus
 * the fields inherited from BaseResponse.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

/**
 * expireTime is read through TimestampAdapter. extraConfigs is nullable, and each entry is a
 * string-to-string map.
 */
@Keep
data class GetAsrTokenResponse(
    @SerializedName("asr_token") val asrToken: String,
    @SerializedName("expire_time")
    @JsonAdapter(TimestampAdapter::class)
    val expireTime: Long,
    @SerializedName("extra_configs") val extraConfigs: List<HashMap<String, String>>?
): BaseResponse()
