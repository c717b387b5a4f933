/*
 * Fetches an authorization token over gRPC and hands it to a TokenListener. getToken checks the
 * app key and builds a GRPCAuthor for getUrl(true). It then sends a CreateTokenRequest with app
 * id, key, uuid and an 8-hour expiry. The observer passes each response's token and end time to
 * the listener and closes the connection on completion or error. Failures are only logged; the
 * listener is not told about them.
 */
package com.evrovan.iot.voice.engine.token

import com.evrovan.iot.voice.engine.engine.Engine
import com.evrovan.iot.voice.engine.engine.TokenListener
import com.evrovan.iot.voice.engine.engine.TokenProvider
import com.evrovan.iot.voice.engine.getUrl
import com.evrovan.speech.android.core.components.StreamObserver
import com.evrovan.speech.online.authorization.components.CreateTokenRequest
import com.evrovan.speech.online.authorization.components.CreateTokenResponse
import com.evrovan.speech.online.authorization.components.GRPCAuthor
import io.grpc.StatusRuntimeException
import logging.Logger2
import java.util.concurrent.TimeUnit

class DefaultTokenProvider internal constructor() : TokenProvider {
    override fun getToken(tokenListener: TokenListener) {
        Logger2.loge("requestToken")
        // A blank key throws before any connection is made.
        if (Engine.appKey.isBlank()) {
            throw IllegalArgumentException("appkey is empty, please set appKey")
        }
        val author = GRPCAuthor.newBuilder().setUrl(getUrl(true)).build()

        val observer = object : StreamObserver<CreateTokenResponse> {
            override fun onNext(value: CreateTokenResponse) {
                Logger2.loge("token Request success")
                // The listener gets the token together with its end time taken from the response.
                tokenListener.onTokenGet(value.token, value.endMilliSecs)
            }

            // Closes the connection, then logs the gRPC status when the error is a
            // StatusRuntimeException, otherwise its message.
            override fun onError(t: Throwable) {
                Logger2.loge("token Request fail ")
                author.closeConnection()
                if (t is StatusRuntimeException) {
                    Logger2.loge("token Request fail " + t.status)
                } else {
                    Logger2.loge("token request fail " + t.message)
                }
            }

            override fun onCompleted() {
                Logger2.loge("token Request completed")
                author.closeConnection()
            }
        }
        // The expiry asked for is 8 hours; app id and uuid come from Engine.recognizeConfig.
        author.createToken(
            CreateTokenRequest.newBuilder().setAppId(Engine.recognizeConfig.appId)
                .setAppKey(Engine.appKey).setUuid(Engine.recognizeConfig.uuid)
                .setExp(8, TimeUnit.HOURS).build(), observer)
    }
}
