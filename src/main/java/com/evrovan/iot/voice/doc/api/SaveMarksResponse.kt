/*
 * Reply to saving marks, carrying only the fields of BaseResponse.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
class SaveMarksResponse : BaseResponse()
