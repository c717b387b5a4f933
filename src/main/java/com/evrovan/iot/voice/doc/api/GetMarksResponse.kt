/*
 * Response holding the mark values for a record as a list of Long, alongside the BaseResponse
 * fields.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
data class GetMarksResponse(
    @SerializedName("marks") val marks: List<Long>,
): BaseResponse()
