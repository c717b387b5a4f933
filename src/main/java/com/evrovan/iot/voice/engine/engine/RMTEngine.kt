package com.evrovan.iot.voice.engine.engine

import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.task.RMTTask
import dialog.CommonDialog

/**
 * Wraps one CommonDialog pipeline running a single RMTTask; start() builds a fresh pipeline each call and
 * stop() drops it, so feed() before start() or after stop() is ignored.
 */
class RMTEngine {
    private var engine: CommonDialog? = null
    private var index = 1
    private var rmtTask: RMTTask? = null

    fun changeLanguage(from: String, to: String) {
        rmtTask?.changeLanguage(from, to)
    }

    fun feed(data: ByteArray) {
        engine?.push(VoiceData(index++, data))
    }

    fun start(
        sessionId: String,
        from: String,
        to: String,
        messageCallback: MessageCallback,
        tokenProvider: TokenProvider = Engine.tokenProvider
    ) {
        engine = CommonDialog()
        rmtTask = RMTTask(
            Engine.application, sessionId, Engine.recognizeConfig,
            from, to, messageCallback, Engine.networkHandler, tokenProvider
        )
        engine?.addTasks(rmtTask!!)
        engine?.prepare()
        engine?.run()
    }

    fun stop() {
        // Negative index marks the end of stream with an empty frame; it is pushed before release
        // so the task sees it. index is never reset, so it keeps counting across sessions.
        engine?.push(VoiceData(-index, ByteArray(0)))
        engine?.finish()
        engine = null
        rmtTask = null
    }
}
