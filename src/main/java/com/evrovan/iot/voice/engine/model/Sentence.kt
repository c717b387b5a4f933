package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

/**
 * 识别结果
 * @param sessionId 对话ID
 * @param source 识别的文字
 * @param isFinal 是否识别完成
 */
data class Sentence(
    val sessionId: String,
    val start: Long,
    val end: Long,
    val source: String,
    val isFinal: Boolean
) : MessageData
