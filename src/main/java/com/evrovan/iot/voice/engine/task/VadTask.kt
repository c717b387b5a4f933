/*
 * Splits incoming audio into sentence chunks with a streaming VAD detector and passes each chunk
 * to the callback as a VoiceSentence. execute sends each positive-index VoiceData to a detector
 * request stream, which it opens on first use. Detector responses arrive in handlerVad, which
 * follows group ids, buffers valid audio and emits chunks. A non-positive index closes the stream,
 * and the response observer's onCompleted calls flush, which emits what is left plus an end marker
 * with negated index and sentence id. With isEnable false, audio passes through unchanged as
 * sentence 1, and no detector is built.
 */
package com.evrovan.iot.voice.engine.task

import buffer.BlockBufferIntercept
import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.base.data.VoiceSentence
import com.evrovan.iot.voice.base.task.TransformTask
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.model.VadMessage
import com.evrovan.speech.android.core.components.StreamObserver
import com.evrovan.speech.offline.vad.components.StreamingVadDetectConfig
import com.evrovan.speech.offline.vad.components.StreamingVadDetectInput
import com.evrovan.speech.offline.vad.components.StreamingVadDetectRequest
import com.evrovan.speech.offline.vad.components.StreamingVadDetectResponse
import com.evrovan.speech.offline.vad.components.VadDetector
import config.ConfigAssets
import logging.Logger2

class VadTask(val sessionId: String, val isEnd: Boolean, val isEnable:Boolean, val recordCallback: MessageCallback?) :
    TransformTask<VoiceData, VoiceSentence> {
    /**
     * Opened on the first audio chunk and set back to null after onCompleted, so the end input or
     * a silence timeout completes it at most once.
     */
    private var requestStreamObserver: StreamObserver<StreamingVadDetectRequest>? = null
    private var vadDetector: VadDetector? = null
    /**
     * Sequence number for emitted chunks, starting at 1; end markers send -index without
     * incrementing it.
     */
    private var index = 1
    private var hasValid = false
    /**
     * Detector group id of the current sentence; -1 until the first response switches it to a real
     * group.
     */
    private var sentenceId = -1
    private var bufferIntercept = BlockBufferIntercept(3200)
    /**
     * Sum of response durations seen since valid audio, reset on the next valid response or after
     * the timeout fires.
     */
    private var silent = 0L
    private var currentTime = 0L
    /**
     * Value of currentTime when the current group started; it is sent with every chunk of that
     * group.
     */
    private var currentSentenceTime = 0L
    /**
     * Position inside the current sentence in units of bytePerSize bytes; for example, a 640-byte
     * block adds 20.
     */
    private var offsetTime = 0L
    private var maxSilentTime = 800
    private val bytePerSize = 32
    /**
     * Validity of the current group's first response; null only until the first response arrives.
     */
    private var lastValid :Boolean?= null
    /**
     * Once true, execute ignores further audio input.
     */
    private var isFinish = false
    private var inputSize = 0
    private var outputSize = 0

    /**
     * Emits leftover buffered audio as a final chunk only when it is over 1600 bytes (16 * 100).
     * It then always emits an end marker: with index 5 and sentenceId 2 the marker is (-5, -2,
     * empty). It closes the detector connection last.
     */
    private fun flush(callback: (VoiceSentence) -> Unit) {
        val flush = bufferIntercept.flush(null)
        if (flush != null && flush.size > 16 * 100) {
            Logger2.loge("send $index $sentenceId $currentSentenceTime $offsetTime ${flush.size} true")
            callback.invoke(
                VoiceSentence(
                    index++,
                    sentenceId,
                    flush,
                    currentSentenceTime,
                    offsetTime,
                    true
                )
            )
        }
        Logger2.loge("send -$index -$sentenceId")
        callback.invoke(
            VoiceSentence(
                -index,
                -sentenceId,
                byteArrayOf(),
                currentSentenceTime,
                offsetTime,
                true
            )
        )
        vadDetector?.closeConnection()
        isFinish = true
    }

    private fun handlerVad(response: StreamingVadDetectResponse,callback: (VoiceSentence) -> Unit ){
        val audioContent = response.audioContent
        val duration = response.duration
        val lastGroupId = response.groupId
        val lastIsValid = response.validWav

        // Seeds lastValid from the first response so the group-change check below has a value to
        // test.
        if(lastValid == null){
            lastValid = lastIsValid
        }

        // On a group change, the previous sentence is closed first: leftover buffer as a final
        // chunk, or an empty final chunk if nothing was buffered. Either one is sent only if that
        // group was valid, and the empty one only once a real group existed.
        if (lastGroupId != sentenceId) {
            val flush = bufferIntercept.flush(null)
            if (flush != null && lastValid == true) {
                Logger2.loge("send $index $sentenceId $currentSentenceTime $offsetTime ${flush.size} true")
                callback.invoke(
                    VoiceSentence(
                        index++,
                        sentenceId,
                        flush,
                        currentSentenceTime,
                        offsetTime,
                        true
                    )
                )
            } else if (sentenceId != -1 && lastValid == true) {
                Logger2.loge("send $index $sentenceId $currentSentenceTime $offsetTime ${0} true")
                callback.invoke(
                    VoiceSentence(
                        index++,
                        sentenceId,
                        byteArrayOf(),
                        currentSentenceTime,
                        offsetTime,
                        true
                    )
                )
            }
            offsetTime = 0L
            sentenceId = lastGroupId
            // Set before currentTime is advanced, so the new sentence's start time excludes its
            // own first duration.
            currentSentenceTime = currentTime
            lastValid = lastIsValid
        }
        outputSize += audioContent.size

        currentTime += duration
        // Valid audio goes into the buffer. A chunk is emitted, marked not final, only when the
        // buffer returns a block, and offsetTime then advances by block size / 32.
        if (lastIsValid) {
            val transform = bufferIntercept.transform(audioContent)
            if (transform != null) {
                Logger2.loge("send $index $sentenceId $currentSentenceTime $offsetTime ${transform.size} false")
                callback.invoke(
                    VoiceSentence(
                        index++,
                        sentenceId,
                        transform,
                        currentSentenceTime,
                        offsetTime,
                        false
                    )
                )
                offsetTime += transform.size / bytePerSize
            }
            silent = 0L
            hasValid = true
        } else {
            // Silence is counted only after valid speech, so leading silence never reaches the
            // timeout.
            if (hasValid) {
                silent += duration
            }
            // Once silence passes 800, a VadMessage reports it and the counters reset. If isEnd is
            // set, the request stream is completed, which ends input for this task.
            if (silent > maxSilentTime) {
                recordCallback?.sendMessage(VadMessage(sessionId, silent))
                hasValid = false
                silent = 0L
                if (isEnd) {
                    isFinish = true
                    requestStreamObserver?.onCompleted()
                    requestStreamObserver = null
                }
            }

            // Any invalid response flushes buffered audio as a final chunk of the current sentence
            // and restarts its offset.
            val flush = bufferIntercept.flush(null)
            if (flush != null) {
                Logger2.loge("send $index $sentenceId $currentSentenceTime $offsetTime ${flush.size} true")
                callback.invoke(
                    VoiceSentence(
                        index++,
                        sentenceId,
                        flush,
                        currentSentenceTime,
                        offsetTime,
                        true
                    )
                )
                offsetTime = 0L
            }
        }
    }

    override fun init() {
        // The detector is built only when enabled; without init, vadDetector stays null and the ?.
        // calls in execute do nothing.
        if(isEnable) {
            val vadConfigFileName = ConfigAssets.getBaseDir() + "/vad/conf"
            val vadDataFileName = ConfigAssets.getBaseDir() + "/vad/data"

            vadDetector = VadDetector.newBuilder()
                .setStreamingVadDetectConfig(
                    StreamingVadDetectConfig.newBuilder()
                        .setConfigDirectory(vadConfigFileName)
                        .setDataDirectory(vadDataFileName)
                        .build()
                )
                .build()
        }
    }

    override fun release() {
    }

    override fun execute(input: VoiceData, callback: (VoiceSentence) -> Unit) {
        Logger2.loge("input ${input.index} ${input.byteArray.size}")
        // Positive index carries audio; any other index marks end of input.
        if (input.index > 0) {
            if(!isEnable) {
                callback.invoke(
                    VoiceSentence(
                        index++,
                        1,
                        input.byteArray,
                        0,
                        0,
                        false
                    )
                )
                return
            }

            if (isFinish) {
                return
            }

            inputSize += input.byteArray.size

            // The response observer captures this call's callback, so responses are delivered to
            // the callback passed with the first audio chunk.
            if (requestStreamObserver == null) {
                requestStreamObserver = vadDetector?.streamingVadDetect(object :
                    StreamObserver<StreamingVadDetectResponse> {
                    override fun onNext(value: StreamingVadDetectResponse) {
                        handlerVad(value,callback)
                    }

                    override fun onError(t: Throwable) {
                        Logger2.loge("onError: $t")
                    }

                    override fun onCompleted() {
                        Logger2.loge("onCompleted")
                        Logger2.loge("vadTask: inputSize: $inputSize outputSize: $outputSize")
                        flush(callback)
                    }
                })
            }
            // Each chunk is sent with the EOS silence count, a 60000 force-slice time and
            // speech_is_start set to 1.
            requestStreamObserver?.onNext(
                StreamingVadDetectRequest.newBuilder().setStreamingVadDetectInput(
                    StreamingVadDetectInput.newBuilder().setAudioContent(input.byteArray)
                        .setSilenceNumForEos(LSTM_VAD_SILENCE_NUM_EOS).setForceSliceTime(60000)
                        .addExtraConfig("speech_is_start", 1)
                        .build()
                ).build()
            )

        } else {
            // Disabled end: sends an empty final marker for sentence 1 and returns.
            if(!isEnable){
                callback.invoke(
                    VoiceSentence(
                        -index,
                        1,
                        byteArrayOf(),
                        0,
                        0,
                        true
                    )
                )
                vadDetector?.closeConnection()
                return
            }
            // The closing chunks are left to the response observer's onCompleted, which calls
            // flush.
            if (requestStreamObserver != null) {
                requestStreamObserver?.onCompleted()
                requestStreamObserver = null
            } else if (!isFinish) {
                callback.invoke(
                    VoiceSentence(
                        -index,
                        -sentenceId,
                        byteArrayOf(),
                        currentSentenceTime,
                        offsetTime,
                        true
                    )
                )

            }
        }
    }
}
