/*
 * Receives a token string and its expiry time from a TokenProvider.
 */
package com.evrovan.iot.voice.engine.engine

interface TokenListener {
    fun onTokenGet(token: String, expireTime: Long)
}
