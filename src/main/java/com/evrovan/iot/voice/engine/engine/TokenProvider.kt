/*
 * Hands a token back asynchronously through the given TokenListener.
 */
package com.evrovan.iot.voice.engine.engine

interface TokenProvider {
    fun getToken(listener: TokenListener)
}
