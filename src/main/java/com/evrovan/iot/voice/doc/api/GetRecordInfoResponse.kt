/*
 * Response wrapping one RecordInfo object read from the record_info key, alongside the
 * BaseResponse fields.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
data class GetRecordInfoResponse(
    @SerializedName("record_info") val recordInfo: RecordInfo
): BaseResponse()
