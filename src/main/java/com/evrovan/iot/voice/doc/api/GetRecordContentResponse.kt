/*
 * Response wrapping one RecordContent object read from the content key, alongside the BaseResponse
 * fields.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
data class GetRecordContentResponse(
    @SerializedName("content") val content: RecordContent
): BaseResponse()
