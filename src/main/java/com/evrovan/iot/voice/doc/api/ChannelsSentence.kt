/*
 * Gson model pairing an index with its list of RecordContentSentence entries, read from the JSON
 * keys index and sentences.
 */
package com.evrovan.iot.voice.doc.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChannelsSentence(
    @SerializedName("index")
    val index: Int,
    @SerializedName("sentences")
    val sentences: List<RecordContentSentence>
)
