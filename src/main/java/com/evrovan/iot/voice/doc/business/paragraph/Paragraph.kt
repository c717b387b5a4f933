/*
 * Holds a paragraph's start and end times, its DisplaySentence list and mutable display state,
 * with markSentence and playSentence defaulting to -1. Content is not written to the parcel, so a
 * restored Paragraph starts with a new empty builder.
 */
package com.evrovan.iot.voice.doc.business.paragraph

import android.os.Parcelable
import android.text.SpannableStringBuilder
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Paragraph(
    val startAt: Long,
    var endAt: Long,
    var sentences: ArrayList<DisplaySentence> = arrayListOf(),
    var markSentence: Int = -1,
    var playSentence: Int = -1,
    var temp: String = "",
    var size: Int = 0,
    var tag: Int = 0,
    var speakerName: String = ""
) : Parcelable {

    @IgnoredOnParcel
    var content = SpannableStringBuilder()
}
