/*
 * Gson-mapped reply carrying an ASR token with its expiry, the remaining record time and optional
 * extra configs, on top of the BaseResponse fields.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse
import java.util.HashMap

/**
 * expire_time is read as a string through TimestampAdapter. extraConfigs is nullable, so a missing
 * extra_configs key leaves it null.
 */
@Keep
data class StartRecordResponse(
    @SerializedName("asr_token")
    val asrToken: String,
    @SerializedName("expire_time")
    @JsonAdapter(TimestampAdapter::class)
    val expireTime:Long,
    @SerializedName("record_time_left")
    @JsonAdapter(DurationAdapter::class)
    val recordTimeLeft:Long,
    @SerializedName("extra_configs")
    val extraConfigs: List<HashMap<String,String>>?,
    ):BaseResponse()
