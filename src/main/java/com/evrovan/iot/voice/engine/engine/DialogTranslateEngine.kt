/*
 * Runs a speech translation session: start builds a CommonDialog holding VAD, recognition,
 * translation and synthesis tasks, feed pushes numbered audio chunks into it, and stop pushes a
 * closing chunk and finishes it. Every task reads its application, config, network handler and
 * token provider from Engine, so Engine.init must run first. feed and stop do nothing until start
 * has set engine.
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

class DialogTranslateEngine {

    private var engine: CommonDialog? = null
    /**
     * Next VoiceData number. start and stop never reset it, and it only advances while engine is
     * set, because the safe call skips evaluating its argument.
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

        engine = CommonDialog()
        // Punctuation is disabled only for offline Thai: secure=false with from "th-TH" gives
        // true, and any secure session gives false.
        val isThai = !secure && from == "th-TH"
        val vadTask =
            VadTask(sessionId = sessionId, isEnd = false, isEnable = true, recordCallback = messageCallback)
        // Secure sessions go online on port 443; otherwise recognition uses 8081, translation 8082
        // and synthesis 8083. Audio is treated as near-field in this mode.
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
            distance = RecognitionMetadata.MicrophoneDistance.NEARFIELD,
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
        // The closing item carries the negated counter and no audio: after three feeds index is 4,
        // so -4 is pushed.
        engine?.push(VoiceData(-index, byteArrayOf()))
        engine?.finish()
        engine = null
    }
}
