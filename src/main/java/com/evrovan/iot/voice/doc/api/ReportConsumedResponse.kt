/*
 * Reply to a consumption report that gives the recording time left, read through DurationAdapter
 * the same way as RecordInfo's duration.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
data class ReportConsumedResponse(
    @SerializedName("record_time_left")
    @JsonAdapter(DurationAdapter::class)
    val recordTimeLeft: Long
) : BaseResponse()
