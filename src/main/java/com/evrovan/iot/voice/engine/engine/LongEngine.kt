/*
 * Runs long-form speech recognition: start builds a CommonDialog with a VAD task and an AsrTask,
 * feed pushes numbered audio and can also queue per-chunk angle data, and stop closes the dialog.
 * The AsrTask is kept so changeLanguage can reach it. An AngleExtraProcessor is created lazily on
 * the first angled chunk, attached to that task, and then stopped and dropped in stop.
 */
package com.evrovan.iot.voice.engine.engine

import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.engine.Engine.application
import com.evrovan.iot.voice.engine.engine.Engine.deviceName
import com.evrovan.iot.voice.engine.engine.Engine.networkHandler
import com.evrovan.iot.voice.engine.engine.Engine.recognizeConfig
import com.evrovan.iot.voice.engine.engine.Engine.tokenProvider
import com.evrovan.iot.voice.engine.handler.AngleExtraProcessor
import com.evrovan.iot.voice.engine.task.AsrTask
import com.evrovan.iot.voice.engine.task.VadTask
import dialog.CommonDialog

class LongEngine {

    private var engine: CommonDialog? = null
    private var asrTask: AsrTask? = null
    private var index = 1
    private var angleExtraProcessor: AngleExtraProcessor? = null

    /**
     * Has no effect before the first start; stop does not clear asrTask.
     */
    fun changeLanguage(language: String) {
        asrTask?.changeLanguage(language)
    }

    // 使用方需要兼容两种模式，1. 仅有语音，2. 每个语音包含angle和duration相关信息
    fun feed(data: ByteArray, angle: Float = -1.0f) {
        // Angle data is queued only for non-empty chunks with a positive angle, so the default -1
        // and an angle of 0 both send plain audio.
        if (data.isNotEmpty() && angle > 0) {
            val processor = angleExtraProcessor ?: AngleExtraProcessor().apply {
                asrTask?.setAngleProcessor(this)
                angleExtraProcessor = this
                start()
            }
            // The second argument is the byte count divided by 32: a 3200-byte chunk queues 100.
            processor.enqueueAngleInfo(angle, data.size / 32L)
        }
        engine?.push(VoiceData(index++, data))
    }

    fun start(
        sessionId: String,
        language: String,
        messageCallback: MessageCallback,
        secure: Boolean = true,
        model: String = "",
        distance: Distance = Distance.Near,
        disCutText: Boolean = false,
        needEmotion: Boolean = false,
        needItn: Boolean = false,
        extraConfigs: List<HashMap<String, String>> = listOf(),
    ) {
        engine = CommonDialog()
        // VAD is enabled only for secure sessions and reports to no callback.
        val vadTask =
            VadTask(sessionId = sessionId, isEnd = false, isEnable = secure, recordCallback = null)
        val isThai = !secure && language == "th-TH"
        // The option flags needEmotion, needItn and disCutText are passed through unchanged to the
        // AsrTask arguments they are assigned to.
        val asrTask = AsrTask(
            application = application,
            sessionId = sessionId,
            isOnline = secure,
            port = if (secure) 443 else 8081,
            puncDisable = isThai,
            config = recognizeConfig,
            language = language,
            messageCallback = messageCallback,
            networkHandler = networkHandler,
            tokenProvider = tokenProvider,
            model = model,
            deviceName = deviceName,
            distance = distance.value,
            enableNonSpeechSoundDetection = needEmotion,
            enableSpeakerDetection = needItn,
            isEnd = true,
            isSaveOffline = disCutText,
            extraConfigs = extraConfigs,
        )
        this.asrTask = asrTask
        engine?.addTasks(vadTask, asrTask)
        engine?.prepare()
        engine?.run()
    }

    fun stop() {
        engine?.push(VoiceData(-index, byteArrayOf()))
        engine?.finish()
        // 调用finish后需要释放音频策略管理对象
        angleExtraProcessor?.stop()
        // Clearing the processor makes the next angled feed create and start a fresh one.
        angleExtraProcessor = null
        engine = null
    }
}
