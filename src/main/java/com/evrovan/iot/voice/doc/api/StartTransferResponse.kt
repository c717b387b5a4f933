/*
 * Reply type that adds no fields beyond those BaseResponse declares.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
class StartTransferResponse: BaseResponse()
