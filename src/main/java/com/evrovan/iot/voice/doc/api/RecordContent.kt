package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @entity 录音内容
 */
@Keep
data class RecordContent(
    @SerializedName("version_info")
    val versionInfo: ContentVersionInfo?,
    @SerializedName("channels")
    val channels: List<ChannelsSentence>,
)
