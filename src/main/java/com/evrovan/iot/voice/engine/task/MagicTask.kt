/*
 * Streams raw audio chunks to a streaming synthesis service configured with a speaker, model,
 * language and session id. Each audio response is relayed to the message callback as a
 * MagicMessage. One request stream is opened by initStream and reused for all chunks until the
 * base class resets it, and closeStream ends it by calling onCompleted on the request side. The
 * end marker produces no downstream data: sendEndData only sends a CompleteMessage, and the task
 * never invokes its own callback with output.
 */
package com.evrovan.iot.voice.engine.task

import android.app.Application
import com.evrovan.ai.magician.api.components.GRPCMagicianHandler
import com.evrovan.ai.magician.api.components.StreamingSynthesisConfig
import com.evrovan.ai.magician.api.components.StreamingSynthesisRequest
import com.evrovan.ai.magician.api.components.StreamingSynthesisResponse
import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.engine.RecognizeConfig
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.base.NetworkHandler
import com.evrovan.iot.voice.engine.engine.TokenProvider
import com.evrovan.iot.voice.engine.getUrl
import com.evrovan.iot.voice.engine.model.CompleteMessage
import com.evrovan.iot.voice.engine.model.MagicMessage
import com.evrovan.speech.android.core.components.StreamObserver
import log.Logger

class MagicTask(
    val application: Application,
    val name: String = "magic",
    private val isOnline: Boolean = true,
    private val sessionId: String,
    private val speakName: String,
    private val config: RecognizeConfig,
    private val language: String,
    private val model: String,
    private val networkHandler: NetworkHandler,
    private val messageCallback: MessageCallback,
    tokenProvider: TokenProvider
) : BaseGrpcTask<VoiceData, VoiceData, StreamObserver<StreamingSynthesisRequest>>(
    application,
    sessionId,
    name,
    networkHandler,
    messageCallback,
    isOnline,
    tokenProvider
) {

    /**
     * Builds a new handler for each stream. Online uses port 443 with secure on; offline uses the
     * fixed port 8085 with secure off. Request and response audio are both LINEAR16, at volume and
     * pitch 1.
     */
    private fun initChannel(): GRPCMagicianHandler {
        val url = getUrl(isOnline)
        val port = if (isOnline) {
            443
        } else {
            8085
        }
        Logger.e("sessionId: $sessionId speakName: $speakName")
        return GRPCMagicianHandler.newBuilder()
            .setConfig(
                StreamingSynthesisConfig.newBuilder()
                    .setRequestEncoding(StreamingSynthesisConfig.AudioEncoding.LINEAR16)
                    .setResponseEncoding(StreamingSynthesisConfig.AudioEncoding.LINEAR16)
                    .setId(sessionId)
                    .setSpeaker(speakName)
                    .setVolume(1f)
                    .setPitch(1f)
                    .setModel(model)
                    .setLanguageCode(language)
                    .build()
            )
            .setToken(config.token)
            .setUuid(config.uuid)
            .setAppid(config.appId)
            .setUrl(url)
            .setPort(port)
            .setSecure(isOnline)
            .build()
    }

    override fun closeStream(stream: StreamObserver<StreamingSynthesisRequest>?) {
        stream?.onCompleted()
    }

    override fun initStream(
        input: VoiceData,
        callback: (data: VoiceData) -> Unit
    ): StreamObserver<StreamingSynthesisRequest>? {
        val handler = initChannel()
        // The response observer reports completion to the base onCompleted, which may send a
        // deferred end marker. The handler's connection is closed both on completion and on error.
        return handler.streamingSynthesize(object :
            StreamObserver<StreamingSynthesisResponse> {

            override fun onCompleted() {
                onCompleted(callback)
                handler.closeConnection()
            }

            override fun onError(throwable: Throwable?) {
                // This path does not call onCompleted, so isCompleted stays false and a later end
                // marker takes the close-and-defer path.
                errorHandler.errorHandle(throwable)
                handler.closeConnection()
            }

            override fun onNext(response: StreamingSynthesisResponse?) {
                Logger.e("onResponse ${response?.audio?.size} ${response?.transcript}")
                // Responses with null audio are logged and otherwise ignored.
                response?.audio?.let {
                    messageCallback.sendMessage(
                        MagicMessage(
                            sessionId,
                            it,
                            it.size
                        )
                    )
                }
            }
        })
    }

    override fun sendData(
        stream: StreamObserver<StreamingSynthesisRequest>?,
        input: VoiceData,
        callback: (data: VoiceData) -> Unit
    ) {
        // Each chunk becomes one request that carries only audio; the session settings travel in
        // the handler's config, not in each request.
        stream?.onNext(
            StreamingSynthesisRequest.newBuilder()
                .setAudio(input.byteArray)
                .build()
        )
    }

    override fun sendEndData(
        stream: StreamObserver<StreamingSynthesisRequest>?,
        callback: (data: VoiceData) -> Unit
    ) {
        messageCallback.sendMessage(CompleteMessage(sessionId))
    }

}
