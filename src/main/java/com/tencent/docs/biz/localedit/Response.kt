/*
 * Gson root model whose config key holds a ConfigData of items.
 */
package com.tencent.docs.biz.localedit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Response(
    @SerializedName("config")
    val config: ConfigData
)
