package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

/**
 * 音量信息
 * @param sessionId 对话ID
 * @param start 音频开始时间
 * @param end 音频结束时间
 * @param type 采样率
 */
data class SoundInfo(
    val sessionId: String,
    val start: Long,
    val end: Long,
    val type: String,
) : MessageData
