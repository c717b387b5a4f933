/*
 * Gson model pairing a required bid with a nullable localEditDefault string.
 */
package com.tencent.docs.biz.localedit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BidConfig(
    @SerializedName("bid")
    val bid:String,
    @SerializedName("localEditDefault")
    val localEditDefault:String?
)
