/*
 * Pairs a session id with a silent-time value as MessageData.
 */
package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

data class VadMessage(
    val sessionId: String,
    val silentTime: Long,
) : MessageData
