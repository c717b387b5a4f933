/*
 * Turns gRPC failures into two flags that the sending task reads and an ErrorMessage for the
 * callback. Both flags are volatile, so a write from the error or token callback is seen by the
 * thread that reads them.
 */
package com.evrovan.iot.voice.engine.base

import com.evrovan.iot.voice.engine.engine.Engine
import com.evrovan.iot.voice.engine.engine.TokenListener
import com.evrovan.iot.voice.engine.engine.TokenProvider
import com.evrovan.iot.voice.engine.model.ErrorMessage
import io.grpc.Status
import logging.Logger2

/**
 * Handles a gRPC task's stream errors: the stream is rebuilt on the next data, the error code is
 * reported, and an authentication error stops sending until the token provider gives a new token.
 */
class GRpcErrorHandler(
    private val sessionId: String,
    private val name: String,
    private val callback: MessageCallback,
    private val tokenProvider: TokenProvider,
) {
    @Volatile
    var resetStream = false

    @Volatile
    var isAuthError = false

    fun errorHandle(t: Throwable?) {
        // A null throwable becomes a plain Exception, which Status maps to UNKNOWN (code 2), so an
        // error is still reported.
        errorHandle(Status.fromThrowable(t ?: Exception()).code.value())
    }

    fun errorHandle(code: Int) {
        Logger2.loge("$name error $code")
        resetStream = true
        if (code == Status.Code.UNAUTHENTICATED.value()) {
            // Set before the token request, so sending stays stopped until onTokenGet clears it;
            // if getToken throws, it stays true.
            isAuthError = true
            try {
                tokenProvider.getToken(object : TokenListener {
                    override fun onTokenGet(token: String, expireTime: Long) {
                        Engine.setToken(token)
                        isAuthError = false
                    }
                })
            } catch (e: Exception) {
                Logger2.loge("$name token ${e.message}")
            }
        }
        // The error is reported for every code, authentication errors included, after the token
        // request has been started.
        callback.sendMessage(ErrorMessage(sessionId, code))
    }
}
