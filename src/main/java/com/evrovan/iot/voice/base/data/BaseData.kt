/*
 * Defines the items passed between speech stages. Each item carries an index, and the subclasses
 * add a PCM chunk with optional direction values, a recognized text with times, or one sentence's
 * audio with its id and end flag. The toString overrides show the byte count of audio, never the
 * audio itself.
 */
package com.evrovan.iot.voice.base.data

/**
 * One item flowing through a speech pipeline; a positive index carries data, zero or a negative
 * index marks the end of the stream.
 */
open class BaseData(val index: Int)

/** A chunk of 16 kHz mono PCM, with the direction data of the front end when it has any. */
class VoiceData(
    index: Int,
    val byteArray: ByteArray,
    val angle: Float = 0f,
    val afterAngle: Float = 0f,
    val voiceRate: Float = 0f,
    val validVoiceMode: Int = 0,
) : BaseData(index) {
    /**
     * For example, a 640-byte chunk prints as size=640, which keeps log lines short however large
     * the buffer is.
     */
    override fun toString() = "VoiceData(index=$index, size=${byteArray.size})"
}

/** A recognized text with its start and end times in milliseconds. */
class StringData(index: Int, val text: String, val startTime: Long, val endTime: Long) : BaseData(index) {
    override fun toString() = "StringData(index=$index, text=$text, startTime=$startTime, endTime=$endTime)"
}

/** Audio of one VAD sentence: startTime of the sentence, offsetTime inside it, isEnd on its last chunk. */
class VoiceSentence(
    index: Int,
    val sentenceId: Int,
    val byteArray: ByteArray,
    val startTime: Long,
    val offsetTime: Long,
    val isEnd: Boolean,
) : BaseData(index) {
    override fun toString() =
        "VoiceSentence(index=$index, sentenceId=$sentenceId, size=${byteArray.size}, startTime=$startTime, offsetTime=$offsetTime, isEnd=$isEnd)"
}
