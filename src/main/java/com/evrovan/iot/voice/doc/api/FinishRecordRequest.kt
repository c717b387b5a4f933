/*
 * Request body for one recording, sent as JSON with snake_case keys: its id, title, duration,
 * audio creation time, mark positions, transcription language and client format version.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@Keep
data class FinishRecordRequest(
    @SerializedName("record_id") val recordId: String,
    @SerializedName("title") val title: String,
    @SerializedName("duration")
    @JsonAdapter(DurationAdapter::class)
    val duration: Long,
    @SerializedName("audio_create_time")
    @JsonAdapter(TimestampAdapter::class)
    val audioCreateTime: Long,
    @SerializedName("marks") val marks: List<Long>,
    @SerializedName("trans_language") val transLanguage: String,
    @SerializedName("client_format_ver") val clientFormatVer: String
)
