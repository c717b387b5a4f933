package com.evrovan.iot.voice.engine.model

import com.evrovan.iot.voice.engine.base.MessageData

/**
 * 通过AppId和AppKey获取的token
 */
data class TokenResponse(
    val code: Int,
    val errorMsg: String,
    val start: Long,
    val end: Long,
    val token: String
) : MessageData
