/*
 * Translates each text chunk from the source language to the target language and passes the
 * translated text downstream. A new engine is built for every chunk, because sendData calls
 * releaseStream right after issuing its request, so the base execute calls initStream again. Each
 * response goes out twice: as a TranslateSentence message with the source and translated text, and
 * as a StringData with this task's own increasing index.
 */
package com.evrovan.iot.voice.engine.task

import android.app.Application
import com.evrovan.iot.voice.base.data.StringData
import com.evrovan.iot.voice.engine.RecognizeConfig
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.base.NetworkHandler
import com.evrovan.iot.voice.engine.engine.TokenProvider
import com.evrovan.iot.voice.engine.getUrl
import com.evrovan.iot.voice.engine.model.TranslateSentence
import com.evrovan.speech.android.core.components.StreamObserver
import com.evrovan.speech.mt.components.SogouMTEngine
import com.evrovan.speech.mt.components.TranslateConfig
import com.evrovan.speech.mt.components.TranslateTextRequest
import com.evrovan.speech.mt.components.TranslateTextResponse
import com.evrovan.iot.voice.doc.log.Logger

class MTTask(
    val application: Application,
    private val sessionId: String,
    private val isOnline: Boolean,
    private val port: Int,
    private val config: RecognizeConfig,
    private val from: String,
    private val to: String,
    private val messageCallback: MessageCallback,
    networkHandler: NetworkHandler,
    tokenProvider: TokenProvider
) : BaseGrpcTask<StringData, StringData, SogouMTEngine>(
    application,
    sessionId,
    "mt",
    networkHandler,
    messageCallback,
    isOnline,
    tokenProvider
) {

    /**
     * Counter for outgoing StringData indices. It starts at 1 so indices are positive, matching
     * the index > 0 data check in BaseGrpcTask.execute. sendEndData negates it: after two
     * responses it is 3, and the end marker carries -3.
     */
    private var index: Int = 1


    override fun initStream(
        input: StringData,
        callback: (data: StringData) -> Unit
    ): SogouMTEngine {
        Logger.e("initStream")
        val url = getUrl(isOnline)
        // Online always uses port 443 with secure set; offline uses the constructor port with
        // secure off.
        val port = if (isOnline) {
            443
        } else {
            port
        }
        return SogouMTEngine.newBuilder()
            .setAppId(config.appId)
            .setToken(config.token)
            .setUuid(config.uuid)
            .setUrl(url)
            .setPort(port)
            .setSecure(isOnline)
            .build()

    }

    override fun closeStream(stream: SogouMTEngine?) {
    }

    override fun sendData(
        stream: SogouMTEngine?,
        input: StringData,
        callback: (data: StringData) -> Unit
    ) {

        val request = TranslateTextRequest.newBuilder()
            .setConfig(
                TranslateConfig.newBuilder().setSourceLanguageCode(from).setTargetLanguageCode(to)
            )
            .setText(input.text)
            .build()
        // The observer calls the base onCompleted on success and on error alike, so a deferred end
        // marker is still sent. It then closes this engine's connection.
        stream?.translateText(request, object : StreamObserver<TranslateTextResponse> {
            override fun onNext(response: TranslateTextResponse) {
                messageCallback.sendMessage(
                    TranslateSentence(
                        sessionId,
                        input.startTime,
                        input.endTime,
                        response.sourceText,
                        response.translatedText,
                        true
                    )
                )
                // Downstream data keeps the input's start and end times; only the index is
                // renumbered.
                callback(
                    StringData(
                        index++,
                        response.translatedText,
                        input.startTime,
                        input.endTime
                    )
                )
            }

            override fun onError(throwable: Throwable?) {
                errorHandler.errorHandle(throwable)
                onCompleted(callback)
                stream?.closeConnection()
            }

            override fun onCompleted() {
                Logger.e("translate onCompleted")
                onCompleted(callback)
                stream?.closeConnection()
            }
        })
        // Dropping the engine here makes the next data chunk build a fresh one, while the observer
        // still reaches this engine through the captured stream parameter.
        releaseStream()

    }

    override fun sendEndData(stream: SogouMTEngine?, callback: (data: StringData) -> Unit) {
        callback(
            StringData(
                -index,
                "",
                0L,
                0L
            )
        )
    }

}
