/*
 * Gson response body that adds a list of TransferStatus entries, read from status_list, to
 * BaseResponse.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
data class GetRecordStatusResponse(
    @SerializedName("status_list")
    val statusList: List<TransferStatus>,
) : BaseResponse()
