/*
 * Streams audio into a single MagicTask: start builds the CommonDialog with that task, feed pushes
 * numbered VoiceData, and stop pushes an empty item with the negated counter and finishes. The
 * task takes its context, config, network handler and token provider from Engine, so Engine.init
 * is needed first.
 */
package com.evrovan.iot.voice.engine.engine

import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.engine.Engine.application
import com.evrovan.iot.voice.engine.engine.Engine.networkHandler
import com.evrovan.iot.voice.engine.engine.Engine.recognizeConfig
import com.evrovan.iot.voice.engine.engine.Engine.tokenProvider
import com.evrovan.iot.voice.engine.task.MagicTask
import dialog.CommonDialog

class MagicEngine {
    private var engine: CommonDialog? = null
    private var index = 1

    fun feed(data: ByteArray) {
        engine?.push(VoiceData(index++, data))
    }

    fun start(sessionId: String, speakName: String, model: MagicType,
              messageCallback: MessageCallback, secure: Boolean = true) {
        engine = CommonDialog()
        // Source language is fixed to "zh-cmn-Hans-CN"; only speakName, model and secure vary per
        // call.
        val magicTask = MagicTask(
            context = application,
            magicPrefix = "magic",
            secure = secure,
            sessionId = sessionId,
            speakName = speakName,
            config = recognizeConfig,
            from = "zh-cmn-Hans-CN",
            model = model.model,
            networkHandler = networkHandler,
            messageCallback = messageCallback,
            tokenProvider = tokenProvider,
        )
        engine?.addTasks(magicTask)
        engine?.prepare()
        engine?.run()
    }

    fun stop() {
        engine?.push(VoiceData(-index, byteArrayOf()))
        engine?.finish()
        engine = null
    }
}
