/*
 * Reply to saving a transcription, returning ContentVersionInfo under version_info in addition to
 * the BaseResponse fields.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
class SaveTransferResultResponse(
    @SerializedName("version_info")
    val versionInfo: ContentVersionInfo
) : BaseResponse()
