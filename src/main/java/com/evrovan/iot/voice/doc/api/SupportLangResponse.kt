/*
 * Holds language_support as a raw JsonElement, so callers must walk its structure themselves.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.evrovan.iot.arch.api.status.BaseResponse

@Keep
data class SupportLangResponse(
    @SerializedName("language_support")
    val languageSupport: JsonElement,
):BaseResponse()
