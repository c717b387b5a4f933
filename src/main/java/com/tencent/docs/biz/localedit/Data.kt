/*
 * Gson model carrying the config_data value as a raw, unparsed string.
 */
package com.tencent.docs.biz.localedit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Data(
    @SerializedName("config_data")
    val configData: String
)
