/*
 * Response type with no fields of its own; all it carries comes from BaseResponse.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
class FinishRecordResponse: BaseResponse()
