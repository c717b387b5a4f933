package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

/**
 * 错误
 * @param sessionId 对话ID
 * @param errorCode 错误码
 */
data class ErrorMessage(val sessionId: String, val errorCode: Int) : MessageData
