/*
 * Wraps a Sentence2 with mutable mark and play flags, and is parcelable so it can go into a
 * Bundle.
 */
package com.evrovan.iot.voice.doc.business.paragraph

import android.os.Parcelable
import androidx.annotation.Keep
import app.sentence.Sentence2
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DisplaySentence(
    val sentence: Sentence2,
    var isMark: Boolean,
    var isPlay: Boolean
) : Parcelable
