/*
 * Runs a text-to-speech session through one TTSTask in a CommonDialog pipeline. start() builds and
 * runs it, feed() pushes each text as numbered StringData, and stop() sends a closing empty item,
 * finishes and clears it, after which feed() is ignored.
 */
package com.evrovan.iot.voice.engine.engine

import com.evrovan.iot.voice.base.data.StringData
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.task.TTSTask
import dialog.CommonDialog

class TTSEngine {
    private var engine: CommonDialog? = null
    private var index = 1
    fun feed(data: String) {
        engine?.push(StringData(index++, data, 0L, 0L))
    }

    fun start(
        sessionId: String, language: String, messageCallback: MessageCallback, secure: Boolean = true,
        alternate: Boolean = false
    ) {
        engine = CommonDialog()
        // Port is 443 when secure; otherwise alternate picks 8086 over 8083, and the voice is
        // fixed to male.
        val ttsTask = TTSTask(
            Engine.application, sessionId, secure,
            if (secure) 443 else if (alternate) 8086 else 8083,
            Engine.recognizeConfig, language, "male", messageCallback,
            Engine.networkHandler, Engine.tokenProvider
        )
        engine?.addTasks(ttsTask)
        engine?.prepare()
        engine?.run()
    }

    fun stop() {
        // Negated next index with empty text is the final item before finish().
        engine?.push(StringData(-index, "", 0L, 0L))
        engine?.finish()
        engine = null
    }
}
