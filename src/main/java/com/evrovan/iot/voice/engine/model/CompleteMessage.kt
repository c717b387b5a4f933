package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

/*
 * 对话结束
 * @param sessionId 对话ID
 */
data class CompleteMessage(val sessionId: String) : MessageData
