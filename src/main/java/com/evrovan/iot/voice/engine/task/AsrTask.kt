/*
 * Streams audio to a gRPC speech recognizer and turns its responses into messages and final text
 * results. The base task drives the calls: initStream builds a recognizer from the constructor
 * settings and opens a response observer, sendData forwards each VoiceSentence chunk, and
 * sendEndData emits the closing marker. Online sessions pass audio through a lazily created
 * Ogg/Opus processor before it reaches the recognize stream, while offline sessions send raw PCM
 * directly. Responses become Sentence, SoundInfo and SpeakInfo messages through messageCallback,
 * and each final transcript also reaches the callback as StringData with a running index and
 * absolute times.
 */
package com.evrovan.iot.voice.engine.task

import android.app.Application

import com.evrovan.iot.voice.base.data.StringData
import com.evrovan.iot.voice.base.data.VoiceSentence
import com.evrovan.iot.voice.engine.getUrl
import com.evrovan.iot.voice.engine.RecognizeConfig
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.base.NetworkHandler
import com.evrovan.iot.voice.engine.engine.TokenProvider
import com.evrovan.iot.voice.engine.handler.AngleExtraProcessor
import com.evrovan.iot.voice.engine.model.CompleteMessage
import com.evrovan.iot.voice.engine.model.Sentence
import com.evrovan.iot.voice.engine.model.SoundInfo
import com.evrovan.iot.voice.engine.model.SpeakInfo
import com.evrovan.speech.android.core.components.StreamObserver
import com.evrovan.speech.asr.components.GRPCRecognizer
import com.evrovan.speech.asr.components.RecognitionConfig
import com.evrovan.speech.asr.components.RecognitionMetadata
import com.evrovan.speech.asr.components.SpeechContext
import com.evrovan.speech.asr.components.StreamingRecognitionConfig
import com.evrovan.speech.asr.components.StreamingRecognizeRequest
import com.evrovan.speech.asr.components.StreamingRecognizeResponse
import com.evrovan.speech.asr.v1.NonSpeechSoundInfo
import com.evrovan.speech.asr.v1.SpeakerInfo
import com.evrovan.speech.oggopus.OggOpusEncoder
import com.evrovan.speech.oggopus.components.OggopusProcessor
import com.evrovan.speech.oggopus.components.StreamingProcessRequest
import com.evrovan.speech.oggopus.components.StreamingProcessResponse

import logging.Logger2

import java.util.HashMap

/**
 * One instance serves one session id; the stream type it hands to the base task is the recognize
 * request observer, and isOnline picks both the connection settings and the audio path.
 */
class AsrTask(
    application: Application,
    private val sessionId: String,
    private val isOnline: Boolean,
    private val port: Int,
    private val puncDisable: Boolean,
    private val config: RecognizeConfig,
    private var language: String,
    private val messageCallback: MessageCallback,
    networkHandler: NetworkHandler,
    private val model: String,
    private val deviceName: String,
    private val distance: RecognitionMetadata.MicrophoneDistance,
    private val enableNonSpeechSoundDetection: Boolean,
    private val enableSpeakerDetection: Boolean,
    private val isEnd: Boolean,
    private val isSaveOffline: Boolean,
    private val tokenProvider: TokenProvider,
    private val extraConfigs: List<HashMap<String, String>> = emptyList(),
) : BaseGrpcTask<VoiceSentence, StringData, StreamObserver<StreamingRecognizeRequest>>(
    application, sessionId, "asr", networkHandler, messageCallback, isOnline,
    tokenProvider
) {
    /**
     * Sequence number for final results; it starts at 1, grows by one per final transcript, and
     * its negation marks the end in sendEndData.
     */
    private var index: Int = 1
    /**
     * Optional hook that may rewrite or drop speaker messages; while it is null, no SpeakInfo is
     * sent at all.
     */
    private var angleExtraProcessor: AngleExtraProcessor? = null
    private val oggOpusEncoder: OggOpusEncoder = OggOpusEncoder()
    /**
     * Input side of the Ogg/Opus pipeline for the current utterance; it is null until the first
     * non-empty online chunk and is reset to null once the end is passed on.
     */
    private var oggStreaming: StreamObserver<StreamingProcessRequest>? = null

    /**
     * Builds a fresh recognizer each time a stream is opened, so the current language and flags
     * are read at that moment; it requests one alternative, interim results and word time offsets,
     * which onNext relies on for timing.
     */
    private fun initChannel(): GRPCRecognizer {
        // No speech contexts are added, so the list sent is always empty.
        val contexts = mutableListOf<SpeechContext>()
        // online audio is sent as ogg/opus, offline as raw pcm
        val encoding = if (isOnline) RecognitionConfig.AudioEncoding.OGG_OPUS else
            RecognitionConfig.AudioEncoding.LINEAR16
        // Online uses the secure flag and port 443; offline uses the configured port with the
        // secure flag off.
        val builder = GRPCRecognizer
            .newBuilder()
            .setAppid(this.config.appId)
            .setToken(this.config.token)
            .setUrl(getUrl(isOnline))
            .setUuid(this.config.uuid)
            .setSecure(isOnline)
            .setPort(if (isOnline) 443 else port)
            .addMetadata("x_obfuscated_id", sessionId)
        // Adds a metadata entry with a fixed path for keeping the received audio.
        if (isSaveOffline) {
            builder.addMetadata("save_audio_path", "/sdcard/receive.pcm")
        }
        if (extraConfigs.isNotEmpty()) {
            // Only the first key and value of each map are added, so a map holding several entries
            // contributes just one metadata pair.
            extraConfigs.forEach {
                builder.addMetadata(it.keys.first().toString(), it.values.first().toString())
            }
        }
        val recognizer = builder
            .setStreamingRecognitionConfig(
                StreamingRecognitionConfig
                    .newBuilder()
                    .setConfig(
                        RecognitionConfig.newBuilder()
                            .setLanguageCode(this.language)
                            .setEncoding(encoding)
                            .setSampleRateHertz(16000)
                            .setMaxAlternatives(1)
                            .setProfanityFilter(true)
                            .setDisableAutomaticPunctuation(puncDisable)
                            .setModel(model)
                            .addAllSpeechContexts(contexts)
                            .setMetadata(
                                RecognitionMetadata
                                    .newBuilder()
                                    .setMicrophoneDistance(distance)
                                    .setRecordingDeviceName(deviceName).build()
                            )
                            .setEnableNonSpeechSoundDetection(enableNonSpeechSoundDetection)
                            .setEnableSpeakerDiarization(enableSpeakerDetection)
                            .setEnableWordTimeOffsets(true)
                            .build()
                    )
                    .setInterimResults(true).build()
            )
            .build()
        return recognizer
    }

    private fun oggStreaming(
        stream: StreamObserver<StreamingRecognizeRequest>?,
        sentence: VoiceSentence
    ) {
        // Empty chunks are skipped. The ogg pipeline is created lazily on the first non-empty
        // chunk. If a sentence only carries the end flag and no pipeline exists, the recognize
        // stream is completed and released directly.
        if (sentence.byteArray.isNotEmpty()) {
            // One processor serves the whole utterance; its output observer wraps each processed
            // block in a recognize request for the same stream.
            if (oggStreaming == null) {
                Logger2.instance.log("init ogg stream")
                val oggopusProcessor: OggopusProcessor = OggopusProcessor.newBuilder()
                    .setChannels(1)
                    .setSampleRateHertz(16000)
                    .build()
                oggStreaming = oggopusProcessor.streamingAudioEffect(object :
                    StreamObserver<StreamingProcessResponse> {
                    override fun onNext(res: StreamingProcessResponse?) {
                        val b = res?.audioContent
                        if (b != null) {
                            stream?.onNext(
                                StreamingRecognizeRequest.newBuilder()
                                    .setAudioContent(b).build()
                            )
                        }
                    }

                    // In online mode the recognize stream is finished from here, once the
                    // processor side completes, rather than in the end-flag branch below.
                    override fun onCompleted() {
                        Logger2.instance.log("response complete!")
                        oggopusProcessor.closeConnection()
                        stream?.onCompleted()
                        releaseStream()
                    }

                    override fun onError(t: Throwable?) {
                        if (t != null) {
                            Logger2.instance.log("response error :" + t.message)
                        }
                    }
                })
            }
            oggStreaming?.onNext(
                StreamingProcessRequest.newBuilder()
                    .setAudioContent(sentence.byteArray).build()
            )
        }
        if (sentence.isEnd) {
            Logger2.instance.log("input isEnd " + (oggStreaming == null))
            if (oggStreaming == null) {
                stream?.onCompleted()
                releaseStream()
            }
            // Clearing the field after completing it makes the next non-empty chunk build a new
            // pipeline.
            oggStreaming?.onCompleted()
            oggStreaming = null
        }
    }

    /**
     * Offline path: chunks go straight into the recognize stream as LINEAR16, and the end flag
     * completes and releases it at once.
     */
    private fun pcmStreaming(
        stream: StreamObserver<StreamingRecognizeRequest>?,
        sentence: VoiceSentence
    ) {
        if (sentence.byteArray.isNotEmpty()) {
            stream?.onNext(
                StreamingRecognizeRequest.newBuilder()
                    .setAudioContent(sentence.byteArray).build()
            )
        }
        if (sentence.isEnd) {
            Logger2.instance.log("input isEnd " + (stream == null))
            stream?.onCompleted()
            releaseStream()
        }
    }

    /**
     * language is read only when initChannel builds a recognizer, so the stream is reset to make
     * the next one use the new code.
     */
    fun changeLanguage(language: String) {
        this.language = language
        forceResetStream()
    }

    fun setAngleProcessor(angle: AngleExtraProcessor) {
        angleExtraProcessor = angle
    }

    /**
     * With a pipeline present, the recognize stream is completed through the processor observer,
     * so the early return keeps it from being completed a second time here.
     */
    override fun closeStream(stream: StreamObserver<StreamingRecognizeRequest>?) {
        Logger2.instance.log("closeStream")
        if (oggStreaming != null) {
            oggStreaming?.onCompleted()
            oggStreaming = null
            return
        }
        stream?.onCompleted()
    }

    override fun initStream(
        input: VoiceSentence,
        callback: (StringData) -> Unit
    ): StreamObserver<StreamingRecognizeRequest>? {
        Logger2.instance.log("initStream " + input.startTime + " " + input.offsetTime)
        // Response times are relative to the stream, so this base converts them to absolute times;
        // for example startTime 1000 and offsetTime 200 with a first word at 500 give 1700.
        val inputStartTime: Long = input.startTime + input.offsetTime
        val recognizer = initChannel()
        return recognizer.streamingRecognize(object :
            StreamObserver<StreamingRecognizeResponse> {
            override fun onCompleted() {
                Logger2.instance.log("onCompleted")
                this@AsrTask.onCompleted(callback)
                recognizer.closeConnection()
            }

            // Errors end the result flow the same way as a normal completion, so the task's
            // completion handling runs either way.
            override fun onError(t: Throwable) {
                errorHandler.errorHandle(t)
                this@AsrTask.onCompleted(callback)
                recognizer.closeConnection()
            }

            // Only the first result and its first alternative are read, matching the single
            // alternative requested in initChannel.
            override fun onNext(res: StreamingRecognizeResponse) {
                val result = res.resultsList?.firstOrNull()
                if (result != null) {
                    val isFinal = result.isFinal
                    val alter = result.alternativesList?.firstOrNull()
                    if (alter != null) {
                        val trans = alter.transcript
                        val words = alter.wordsList
                        // Times come from the first and last word; with no words both fall back to
                        // 0, so a final sentence then starts and ends at inputStartTime.
                        val startTime = words.firstOrNull()?.startTime ?: 0L
                        val endTime = words.lastOrNull()?.endTime ?: 0L
                        // Interim sentences carry 0 for both times; only final ones get absolute
                        // times.
                        val sentence =
                            Sentence(
                                sessionId,
                                if (isFinal) (inputStartTime + startTime) else 0,
                                if (isFinal) (inputStartTime + endTime) else 0,
                                trans,
                                isFinal
                            )
                        messageCallback.sendMessage(sentence)
                        // Only final transcripts reach the callback, each taking the current index
                        // and then incrementing it.
                        if (isFinal) {
                            callback.invoke(
                                StringData(
                                    index++, trans,
                                    inputStartTime + startTime, inputStartTime + endTime
                                )
                            )
                        }
                    }
                }
                val infoList = res.extraInfoList
                if (infoList != null) {
                    for (item in infoList) {
                        // Extra info kinds are told apart by whether typeUrl contains the simple
                        // class name; unknown kinds are only logged.
                        if (item.typeUrl.contains(NonSpeechSoundInfo::class.java.simpleName)) {
                            val start = (item.params["starttime"] as Long)
                            val end = (item.params["endtime"] as Long)
                            val type = (item.params["soundtype"] as String)
                            Logger2.instance.log("soundType: $type start: $start end: $end")
                            messageCallback.sendMessage(
                                SoundInfo(
                                    sessionId,
                                    inputStartTime + start,
                                    inputStartTime + end,
                                    type
                                )
                            )
                        } else if (item.typeUrl.contains(SpeakerInfo::class.java.simpleName)) {
                            val start = (item.params["starttime"] as Long)
                            val end = (item.params["endtime"] as Long)
                            val gender = (item.params["gender"] as Int)
                            val tag = (item.params["tag"] as Int)
                            Logger2.instance.log("gender: $gender tag: $tag start: $start end: $end")
                            // The end time is left at 0 and the last flag is false.
                            var sInfo: SpeakInfo? = SpeakInfo(
                                sessionId,
                                inputStartTime + start,
                                0,
                                gender,
                                tag,
                                false
                            )
                            // With no angle processor set, the ?. call yields null and the message
                            // is dropped.
                            sInfo = angleExtraProcessor?.adjustSpeakerMsg(sInfo!!)
                            if (sInfo != null) {
                                messageCallback.sendMessage(sInfo)
                            }
                        } else {
                            Logger2.instance.log(item.typeUrl)
                        }
                    }
                }
            }
        })
    }

    /**
     * The callback is not used here; results reach it only from the response observer built in
     * initStream.
     */
    override fun sendData(
        stream: StreamObserver<StreamingRecognizeRequest>?,
        input: VoiceSentence,
        callback: (StringData) -> Unit
    ) {
        if (isOnline) {
            oggStreaming(stream, input)
        } else {
            pcmStreaming(stream, input)
        }
    }

    override fun sendEndData(
        stream: StreamObserver<StreamingRecognizeRequest>?,
        callback: (StringData) -> Unit
    ) {
        Logger2.instance.log("sendEndData")
        // isEnd decides whether the whole session is reported complete; the end marker below is
        // sent regardless.
        if (this.isEnd) {
            this.messageCallback.sendMessage(CompleteMessage(sessionId))
        }
        // A negative index with empty text marks the end; after two final results index is 3, so
        // the marker carries -3.
        callback.invoke(StringData(-index, "", 0, 0))
    }

    /**
     * Prepares the encoder for 16000 Hz mono, the same rate and channel count used by the
     * recognizer and the ogg processor, with a listener that does nothing.
     */
    override fun init() {
        oggOpusEncoder.setListener { }
        oggOpusEncoder.init(16000, 1)
    }

    /**
     * Frees the encoder prepared in init.
     */
    override fun release() {
        oggOpusEncoder.release()
    }
}
