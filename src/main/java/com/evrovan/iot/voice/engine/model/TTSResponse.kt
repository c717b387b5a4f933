/*
 * Carries one mp3 chunk of a session's TTS result and whether it ends the stream, with equality
 * reduced to isEnd and size.
 */
package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

/**
 * TTS结果
 * @param sessionId 对话ID
 * @param data  mp3数据
 * @param size  数据长度
 * @param isEnd  是否结束
 */
data class TTSResponse(
    val sessionId: String,
    val data: ByteArray,
    val size: Int,
    val isEnd: Boolean
) : MessageData {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TTSResponse
        // Neither sessionId nor the bytes are compared, so chunks of equal size and end flag from
        // different sessions count as equal.
        if (isEnd != other.isEnd) return false
        return size == other.size
    }

    override fun hashCode(): Int {
        var result = isEnd.hashCode()
        result = 31 * result + size
        return result
    }

    override fun toString(): String {
        return "{isEnd: $isEnd, size: $size}"
    }
}
