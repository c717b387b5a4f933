/*
 * Gson model whose rows key maps to a list of strings.
 */
package com.tencent.docs.biz.localedit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Item(
    @SerializedName("rows")
    val rows: List<String>
)
