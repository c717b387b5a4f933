package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

/**
 * VAD信息
 * @param sessionId 对话ID
 * @param start 开始时间
 * @param end 结束时间
 * @param gender 是否为人声
 * @param tag  标记
 * @param isvalid 是否有效
 */
data class SpeakInfo(
    val sessionId: String,
    var start: Long,
    var end: Long,
    val gender: Int,
    val tag: Int,
    var isvalid: Boolean
) : MessageData
