/*
 * Gson model holding the list read from the items key.
 */
package com.tencent.docs.biz.localedit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConfigData(
    @SerializedName("items")
    val items: List<Item>
)
