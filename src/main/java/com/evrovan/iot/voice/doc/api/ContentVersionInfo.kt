/*
 * Gson model of content version data. Both times pass through TimestampAdapter into Long values,
 * while the main and sub format versions stay as the strings the server sends.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@Keep
data class ContentVersionInfo(
    @SerializedName("create_time")
    @JsonAdapter(TimestampAdapter::class)
    val createTime: Long,
    @SerializedName("last_edit_time")
    @JsonAdapter(TimestampAdapter::class)
    val lastEditTime: Long,
    @SerializedName("main_format_ver")
    val mainFormatVer: String,
    @SerializedName("sub_format_ver")
    val subFormatVer: String
)
