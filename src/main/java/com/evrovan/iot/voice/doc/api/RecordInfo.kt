/*
 * A recording's metadata as carried in JSON: Gson binds each snake_case key to a property through
 * SerializedName. It reads duration through DurationAdapter and the three time fields (audio
 * create time, waveform URL expiry, last transcript edit) through TimestampAdapter, and maps the
 * rest by default. Gson does not check Kotlin non-null types, so an absent key can still leave a
 * null in a String property.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing a class that Gson builds by reflection.
 */
@Keep
data class RecordInfo(
    @SerializedName("record_id")
    val recordId: String,
    @SerializedName("duration")
    @JsonAdapter(DurationAdapter::class)
    val duration: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("location")
    val location: String,
    @SerializedName("record_type")
    val recordType: Int,
    @SerializedName("record_state")
    val recordState: Int,
    @SerializedName("audio_size")
    val audioSize: Long,
    @SerializedName("trans_language")
    val transLanguage: String,
    @SerializedName("trans_field")
    val transField: String,
    @SerializedName("trans_error_info")
    val transErrorInfo: String,
    @SerializedName("audio_create_time")
    @JsonAdapter(TimestampAdapter::class)
    val audioCreateTime: Long,
    @SerializedName("audio_url")
    val audioUrl: String,
    @SerializedName("waveform_url")
    val waveformUrl: String,
    @SerializedName("waveform_url_expire")
    @JsonAdapter(TimestampAdapter::class)
    val waveformUrlExpire: Long,
    @SerializedName("transfer_last_edit_time")
    @JsonAdapter(TimestampAdapter::class)
    val transferLastEditTime: Long,
    @SerializedName("transfer_content_etag")
    val transferContentETag: String
)
