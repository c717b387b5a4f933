/*
 * Turns one text into speech through a gRPC synthesizer and passes the audio on as it arrives.
 * initStream builds the synthesizer for the online or local endpoint, and sendData issues a single
 * streaming synthesis request on it. Each audio chunk is sent as a non-final TTSResponse and also
 * handed to the callback as numbered VoiceData. On completion, an empty final TTSResponse is sent
 * and the connection is closed. sendData releases the stream right after issuing the request, so
 * every text gets a new synthesizer.
 */
package com.evrovan.iot.voice.engine.task

import android.app.Application
import com.evrovan.iot.voice.base.data.StringData
import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.engine.RecognizeConfig
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.base.NetworkHandler
import com.evrovan.iot.voice.engine.engine.TokenProvider
import com.evrovan.iot.voice.engine.getUrl
import com.evrovan.iot.voice.engine.model.CompleteMessage
import com.evrovan.iot.voice.engine.model.TTSResponse
import com.evrovan.speech.android.core.components.StreamObserver
import com.evrovan.speech.online.tts.components.AudioConfig
import com.evrovan.speech.online.tts.components.GRPCSynthesizer
import com.evrovan.speech.online.tts.components.SynthesisInput
import com.evrovan.speech.online.tts.components.SynthesizeConfig
import com.evrovan.speech.online.tts.components.SynthesizeRequest
import com.evrovan.speech.online.tts.components.SynthesizeResponse
import com.evrovan.speech.online.tts.components.VoiceConfig
import logging.Logger2

class TTSTask(
    val application: Application,
    val sessionId: String,
    private val isOnline: Boolean,
    private val port: Int,
    private val recognizeConfig: RecognizeConfig,
    private val language: String,
    private val gender: String,
    private val messageCallback: MessageCallback,
    networkHandler: NetworkHandler,
    tokenProvider: TokenProvider,
) : BaseGrpcTask<StringData, VoiceData, GRPCSynthesizer>(
    application, sessionId, "tts", networkHandler, messageCallback, isOnline, tokenProvider
) {

    /**
     * Sequence number for VoiceData chunks, starting at 1. It is never reset, so numbering
     * continues across requests on this task.
     */
    var index: Int = 1

    /**
     * Only logs; the connection is closed by the synthesis observer instead.
     */
    override fun closeStream(stream: GRPCSynthesizer?) {
        Logger2.log("closeStream")
    }

    override fun initStream(
        input: StringData,
        callback: (VoiceData) -> Unit
    ): GRPCSynthesizer {
        Logger2.log("initStream")
        val url = getUrl(isOnline)
        // Online mode uses port 443 with a secure channel; otherwise the configured port is used
        // without one.
        val grpcPort = if (isOnline) 443 else port
        return GRPCSynthesizer.newBuilder()
            .setAppid(recognizeConfig.appId).setToken(recognizeConfig.token)
            .setUuid(recognizeConfig.uuid).setUrl(url).setPort(grpcPort).setSecure(isOnline).build()
    }

    override fun sendData(
        stream: GRPCSynthesizer?,
        input: StringData,
        callback: (VoiceData) -> Unit
    ) {
        Logger2.log("sendData")
        val text = input.text
        // Pitch, speaking rate and volume are fixed at 1.0, while language and speaker come from
        // the constructor.
        val synthesizeConfig =
            SynthesizeConfig.newBuilder().setAudioConfig(
                AudioConfig.newBuilder().setAudioEncoding(
                    AudioConfig.AudioEncoding.LINEAR16
                ).setPitch(1.0).setSpeakingRate(1.0).setVolume(1.0).build()
            ).setVoiceConfig(
                VoiceConfig.newBuilder().setLanguageCode(language)
                    .setSpeaker(gender).build()
            ).build()
        val synthesisInput =
            SynthesisInput.newBuilder().setText(text).build()
        val synthesizeRequest = SynthesizeRequest.newBuilder()
            .setConfig(synthesizeConfig).setInput(synthesisInput).build()
        stream?.streamingSynthesize(
            synthesizeRequest, object : StreamObserver<SynthesizeResponse> {

                override fun onNext(value: SynthesizeResponse) {
                    Logger2.log("tts: ${value.audioContent.size}")
                    val data = value.audioContent
                    // Every chunk is marked non-final; the end is signalled only by the empty
                    // response in onCompleted.
                    messageCallback.sendMessage(TTSResponse(sessionId, data, data.size, false))
                    callback.invoke(VoiceData(index++, data))
                }

                override fun onError(t: Throwable) {
                    // On error no final empty TTSResponse is sent; the error is reported, the base
                    // completion runs, and the connection is closed.
                    errorHandler.errorHandle(t)
                    onCompleted(callback)
                    stream.closeConnection()
                }

                override fun onCompleted() {
                    Logger2.log("tts onCompleted")
                    messageCallback.sendMessage(TTSResponse(sessionId, ByteArray(0), 0, true))
                    onCompleted(callback)
                    stream.closeConnection()
                }
            })
        // The stream is released right after the request is issued, without waiting for the audio
        // to arrive.
        releaseStream()
    }

    override fun sendEndData(
        stream: GRPCSynthesizer?,
        callback: (VoiceData) -> Unit
    ) {
        Logger2.log("sendEndData")
        // Only announces completion to the message callback.
        messageCallback.sendMessage(CompleteMessage(sessionId))
    }

}
