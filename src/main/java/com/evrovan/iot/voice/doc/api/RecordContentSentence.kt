package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * @entity 多声道中根据插话时间断句后的最小语义单元
 */
@Keep
data class RecordContentSentence(
    @SerializedName("id")
    val id: String,
    @SerializedName("start")
    @JsonAdapter(DurationAdapter::class)
    val start: Long,
    @SerializedName("end")
    @JsonAdapter(DurationAdapter::class)
    val end: Long,
    @SerializedName("text")
    val text: String,
    @SerializedName("stop")
    val stop: Boolean,
)
