/*
 * Streams microphone audio to a remote interpretation service that recognises, translates and
 * speaks it back, and reports the results through the message callback. The base task drives the
 * calls: initStream builds the SogouRMT stream and its response observer, and the first sendData
 * on each stream sends the combined config request before any audio. Raw audio chunks go into an
 * Ogg Opus encoder stream that is created lazily, and each encoded chunk is forwarded to the
 * remote stream as an audio request. When the encoder completes, it completes the remote stream
 * and releases it. Responses are split into TTS audio and translated sentences, and final sentence
 * times are shifted by the audio already sent on earlier streams.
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
import com.evrovan.iot.voice.engine.model.TranslateSentence
import com.evrovan.speech.oggopus.components.OggopusProcessor
import com.evrovan.speech.oggopus.components.StreamingProcessRequest
import com.evrovan.speech.oggopus.components.StreamingProcessResponse
import com.evrovan.speech.online.rmt.components.AudioConfig
import com.evrovan.speech.online.rmt.components.InterimRecognitionTranslationResult
import com.evrovan.speech.online.rmt.components.RecognitionConfig
import com.evrovan.speech.online.rmt.components.SogouRMT
import com.evrovan.speech.online.rmt.components.StreamingInterpretationConfig
import com.evrovan.speech.online.rmt.components.StreamingInterpretationRequest
import com.evrovan.speech.online.rmt.components.StreamingInterpretationResponse
import com.evrovan.speech.online.rmt.components.StreamingRecognitionConfig
import com.evrovan.speech.online.rmt.components.SynthesizeConfig
import com.evrovan.speech.online.rmt.components.Text2SpeechResult
import com.evrovan.speech.online.rmt.components.TranslateConfig
import com.evrovan.speech.online.rmt.components.VoiceConfig
import logging.Logger2

class RMTTask(
    val application: Application,
    private val sessionId: String,
    private val config: RecognizeConfig,
    private var from: String,
    private var to: String,
    private val messageCallback: MessageCallback,
    networkHandler: NetworkHandler,
    tokenProvider: TokenProvider,
) : BaseGrpcTask<VoiceData, StringData, SogouRMT>(
    application, sessionId, "rmt", networkHandler, messageCallback, true, tokenProvider
) {

    /**
     * Set once the config request has gone out on the current stream; initStream clears it so
     * every new stream starts with a config request.
     */
    private var sendConfig = false
    /**
     * Encoder input stream. It stays null until the first chunk after creation or after
     * closeStream, which completes it and clears it.
     */
    private var oggStreaming: com.evrovan.speech.android.core.components.StreamObserver<StreamingProcessRequest>? =
        null

    /**
     * Total raw audio bytes passed to sendData over every stream of this task. It is never reset,
     * and initStream turns it into a time offset.
     */
    private var inputSize = 0L

    /**
     * The encoder is built as mono 16000 Hz to match the recognition config. Its observer forwards
     * output to the stream captured on the call that created it, so later calls only feed audio
     * into it.
     */
    private fun oggStreaming(stream: SogouRMT?, data: VoiceData) {
        if (oggStreaming == null) {
            val oggopusProcessor = OggopusProcessor.newBuilder().setChannels(1)
                .setSampleRateHertz(16000).build()
            oggStreaming =
                oggopusProcessor.streamingAudioEffect(object :
                    com.evrovan.speech.android.core.components.StreamObserver<StreamingProcessResponse> {
                    override fun onNext(response: StreamingProcessResponse?) {
                        response?.audioContent?.let { it1 ->
                            stream?.onNext(StreamingInterpretationRequest.Builder().setAudioContent(it1).build())
                        }
                    }

                    // Closes the encoder first, then completes the remote stream, then releases
                    // it, so the service gets the end of input only after all encoded audio has
                    // been sent.
                    override fun onCompleted() {
                        Logger2.log("response complete!")
                        oggopusProcessor.closeConnection()
                        stream?.onCompleted()
                        releaseStream()
                    }

                    override fun onError(e: Throwable?) {
                        // Encoder errors are only logged; the remote stream is left open.
                        e?.let { Logger2.log("response error :" + e.message) }
                    }
                })
        }
        oggStreaming?.onNext(StreamingProcessRequest.newBuilder().setAudioContent(data.byteArray).build())
    }

    /**
     * Builds the single config request that combines recognition, translation and synthesis
     * settings. from and to are read when it is built, so a language change applies from the next
     * stream on.
     */
    private fun sendConfig(rmt: SogouRMT?) {
        Logger2.log("sendConfig")
        val builder = StreamingInterpretationConfig.newBuilder()
        val asrConfig = StreamingRecognitionConfig.newBuilder()
        // Interim results are on and utterances are neither merged nor single, so recognition
        // keeps running. Word time offsets supply the start and end times that sendInterimResult
        // reads.
        asrConfig.setMergeUtterance(false)
            .setSingleUtterance(false)
            .setInterimResults(true)
            .setEnableInterimResultsPunctuation(false)
            .setRecognitionConfig(
                RecognitionConfig.newBuilder()
                    .setEncoding(RecognitionConfig.AudioEncoding.OGG_OPUS)
                    .setLanguageCode(from)
                    .setMaxAlternatives(1)
                    .setSampleRateHertz(16000)
                    .setEnableWordTimeOffsets(true)
                    .build()
            )
        val mtConfig = TranslateConfig.newBuilder()
            .setSourceLanguageCode(from)
            .setTargetLanguageCode(to)

        // Synthesised speech comes back as LINEAR16 in the target language, with a fixed female
        // speaker.
        val ttsConfig = SynthesizeConfig.newBuilder()
            .setAudioConfig(
                AudioConfig.newBuilder()
                    .setAudioEncoding(AudioConfig.AudioEncoding.LINEAR16)
                    .build()
            )
            .setVoiceConfig(
                VoiceConfig.newBuilder()
                    .setLanguageCode(to)
                    .setSpeaker("female")
                    .build()
            )

        builder.apply {
            setAsrConfig(asrConfig.build())
            setMtConfig(mtConfig.build())
            setTtsConfig(ttsConfig.build())
        }
        rmt?.onNext(
            StreamingInterpretationRequest.newBuilder()
                .setStreamingInterpretationConfig(builder.build())
                .build()
        )
    }

    private fun sendInterimResult(
        callback: MessageCallback,
        result: InterimRecognitionTranslationResult,
        l1: Long
    ) {
        // A final punctuated result is timed from its first word's start to its last word's end,
        // shifted by l1. For example, 64000 bytes sent before this stream give l1 = 2000, and
        // words spanning 300 to 1500 are reported as 2300 to 3500.
        if(result.is_punc_final){
            var startTime = 0L
            var endTime = 0L
            result.punc_result.wordsList?.let {
                if (!it.isNullOrEmpty()) {
                    startTime = it.first().startTime
                    endTime = it.last().endTime
                }
            }
            // A final result whose times are both zero, for example one with no words, is dropped.
            if(!(startTime == 0L && endTime == 0L)){
                callback.sendMessage(
                    TranslateSentence(
                        sessionId,
                        l1 + startTime,
                        l1 + endTime,
                        result.mt_result.sourceText,
                        result.mt_result.translatedText,
                        true
                    )
                )
            }
        }else{
            // Non-final results are sent untimed, with times of 0 and the final flag false.
            callback.sendMessage(
                TranslateSentence(
                    sessionId,
                    0,
                    0,
                    result.mt_result.sourceText,
                    result.mt_result.translatedText,
                    false
                )
            )
        }
    }


    private fun sendTTS(
        callback: MessageCallback,
        result: Text2SpeechResult
    ) {
        // is_intermediate is inverted to become the last-chunk flag of TTSResponse; a response
        // with no result is skipped.
        val end = result.is_intermediate
        val response = result.result
        response?.let {
            callback.sendMessage(
                TTSResponse(
                    sessionId, it.audioContent, it.audioContent.size, !end
                )
            )
        }
    }

    /**
     * Stores the new codes and forces a reset, so the next stream sends a config request with
     * them.
     */
    fun changeLanguage(from: String, to: String) {
        this.from = from
        this.to = to
        forceResetStream()
    }

    /**
     * If the encoder is active, completing it ends the remote stream through the encoder observer;
     * otherwise the remote stream is completed directly. Clearing the field makes the next
     * sendData build a fresh encoder.
     */
    override fun closeStream(stream: SogouRMT?) {
        if (oggStreaming != null) {
            oggStreaming?.onCompleted()
            oggStreaming = null
        } else {
            stream?.onCompleted()
        }
    }

    override fun initStream(
        input: VoiceData,
        callback: (StringData) -> Unit
    ): SogouRMT? {
        Logger2.log("initStream")
        // The offset is captured once per stream, from all bytes sent on earlier streams, and is
        // passed to every sentence of this stream.
        val l = inputSize / 32
        sendConfig = false
        val stream = SogouRMT.newBuilder()
            .setAppId(config.appId)
            .setToken(config.token)
            .setUuid(config.uuid)
            .addMetadata("enable_interim_results_word_time_offsets", "true")
            .addMetadata("enable-interim-results-punctuate-and-translate", "true")
            .setUrl(getUrl(true))
            .build()
        stream.init(object : com.evrovan.speech.online.rmt.components.StreamObserver<StreamingInterpretationResponse> {
            override fun onNext(response: StreamingInterpretationResponse) {
                // A non-zero code is reported, but the response is still processed below.
                if (response.code != 0) {
                    errorHandler.errorHandle(response.code)
                }
                response.text2SpeechResult?.let { sendTTS(messageCallback, it) }

                response.interimRecognitionTranslationResult?.let {
                    sendInterimResult(messageCallback, it, l)
                }
            }

            // Errors are reported, then ended the same way as a normal completion.
            override fun onError(e: Throwable?) {
                errorHandler.errorHandle(e)
                onCompleted(callback)
            }

            override fun onCompleted() {
                onCompleted(callback)
            }

        })
        return stream
    }

    override fun sendData(
        stream: SogouRMT?,
        input: VoiceData,
        callback: (StringData) -> Unit
    ) {
        Logger2.log("sendData: ${input.byteArray.size}")
        // The config request must go out before the first audio chunk on this stream.
        if (!sendConfig) {
            sendConfig(stream)
            sendConfig = true
        }
        oggStreaming(stream, input)
        // Counts raw input bytes, not encoded ones.
        inputSize += input.byteArray.size
    }


    override fun sendEndData(
        stream: SogouRMT?,
        callback: (StringData) -> Unit
    ) {
        // Only announces completion; ending the stream is left to closeStream.
        messageCallback.sendMessage(CompleteMessage(sessionId))
    }

}
