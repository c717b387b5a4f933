/*
 * Holds one session's sentence as source and target text, with start, end and a final flag.
 */
package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

data class TranslateSentence(
    val sessionId: String,
    val start: Long,
    val end: Long,
    val source: String,
    val target: String,
    val isFinal: Boolean,
) : MessageData
