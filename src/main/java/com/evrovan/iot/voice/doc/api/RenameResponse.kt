/*
 * Reply to a rename, carrying no fields beyond those of BaseResponse.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
class RenameResponse : BaseResponse()
