/*
 * Runs an open translation session with the same four-task pipeline as the dialog engine: start
 * creates a CommonDialog with VAD, recognition, translation and synthesis tasks, feed pushes
 * numbered audio, and stop closes the dialog and drops it. All shared inputs come from Engine,
 * which needs init before start. Compared with the dialog engine, the VAD task gets isEnd=true and
 * recognition assumes mid-field audio.
 */
package com.evrovan.iot.voice.engine.engine

import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.engine.Engine.application
import com.evrovan.iot.voice.engine.engine.Engine.deviceName
import com.evrovan.iot.voice.engine.engine.Engine.networkHandler
import com.evrovan.iot.voice.engine.engine.Engine.recognizeConfig
import com.evrovan.iot.voice.engine.engine.Engine.tokenProvider
import com.evrovan.iot.voice.engine.task.AsrTask
import com.evrovan.iot.voice.engine.task.MTTask
import com.evrovan.iot.voice.engine.task.TTSTask
import com.evrovan.iot.voice.engine.task.VadTask
import com.evrovan.speech.asr.components.RecognitionMetadata
import dialog.CommonDialog

class FreeTranslateEngine {

    private var engine: CommonDialog? = null
    /**
     * Next VoiceData number. It is not reset between sessions, and because a safe call skips its
     * argument, it only grows while engine is non-null.
     */
    private var index = 1

    fun feed(data: ByteArray) {
        engine?.push(VoiceData(index++, data))
    }

    fun start(
        sessionId: String,
        from: String,
        to: String,
        messageCallback: MessageCallback,
        secure: Boolean = true,
    ) {
        // True only for an offline session recognizing "th-TH"; it turns punctuation off in
        // AsrTask.
        val isThai = !secure && from == "th-TH"
        engine = CommonDialog()
        val vadTask =
            VadTask(sessionId = sessionId, isEnd = true, isEnable = true, recordCallback = messageCallback)
        // Port 443 when secure, else 8081 for recognition, with 8082 and 8083 used by the
        // translation and synthesis tasks. Recognition reads language from, and synthesis speaks
        // language to.
        val asrTask = AsrTask(
            application = application,
            sessionId = sessionId,
            isOnline = secure,
            port = if (secure) 443 else 8081,
            puncDisable = isThai,
            config = recognizeConfig,
            language = from,
            messageCallback = messageCallback,
            networkHandler = networkHandler,
            model = "",
            deviceName = deviceName,
            distance = RecognitionMetadata.MicrophoneDistance.MIDFIELD,
            enableNonSpeechSoundDetection = false,
            enableSpeakerDetection = false,
            isEnd = false,
            isSaveOffline = false,
            tokenProvider = tokenProvider,
        )
        val mtTask = MTTask(
            application = application,
            sessionId = sessionId,
            isOnline = secure,
            port = if (secure) 443 else 8082,
            config = recognizeConfig,
            from = from,
            to = to,
            messageCallback = messageCallback,
            networkHandler = networkHandler,
            tokenProvider = tokenProvider,
        )
        val ttsTask = TTSTask(
            application = application,
            sessionId = sessionId,
            isOnline = secure,
            port = if (secure) 443 else 8083,
            recognizeConfig = recognizeConfig,
            language = to,
            gender = "male",
            messageCallback = messageCallback,
            networkHandler = networkHandler,
            tokenProvider = tokenProvider,
        )
        engine?.addTasks(vadTask, asrTask, mtTask, ttsTask)
        engine?.prepare()
        engine?.run()
    }

    fun stop() {
        // Closing item with the negated counter and an empty payload: index 7 after six feeds
        // pushes -7.
        engine?.push(VoiceData(-index, byteArrayOf()))
        engine?.finish()
        // Clearing engine makes later feed and stop calls no-ops until the next start.
        engine = null
    }
}
