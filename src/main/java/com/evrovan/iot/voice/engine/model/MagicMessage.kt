/*
 * Wraps an mp3 payload and its length for one session, overriding equality because a data class
 * compares ByteArray fields by reference.
 */
package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

/*
 * 魔法表情
 * @param sessionId 对话ID
 * @param data  mp3数据
 * @param size  数据长度
 */
data class MagicMessage(val sessionId: String, val data: ByteArray, val size: Int) : MessageData {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MagicMessage
        if (sessionId != other.sessionId) return false
        // 只比较数据长度，不比较内容
        if (data.size != other.data.size) return false
        return size == other.size
    }

    /**
     * Hashes only sessionId and size, both of which equals checks, so equal messages always share
     * a hash.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + size
        return result
    }

    override fun toString(): String {
        return "sessionId ${sessionId} ${size}"
    }
}
