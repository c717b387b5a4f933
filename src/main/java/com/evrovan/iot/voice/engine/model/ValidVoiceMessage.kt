/*
 * Carries only a session id, typed as MessageData.
 */
package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

data class ValidVoiceMessage(
    val sessionId: String,
) : MessageData
