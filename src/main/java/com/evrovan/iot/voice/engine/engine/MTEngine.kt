/*
 * Runs text translation: start builds a CommonDialog with a single MTTask, feed pushes each string
 * as numbered StringData, and stop pushes an empty closing item and finishes. Unlike the audio
 * engines, secure defaults to false, so the task uses port 8082 unless told otherwise.
 */
package com.evrovan.iot.voice.engine.engine

import com.evrovan.iot.voice.base.data.StringData
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.engine.Engine.application
import com.evrovan.iot.voice.engine.engine.Engine.networkHandler
import com.evrovan.iot.voice.engine.engine.Engine.recognizeConfig
import com.evrovan.iot.voice.engine.engine.Engine.tokenProvider
import com.evrovan.iot.voice.engine.task.MTTask
import dialog.CommonDialog

class MTEngine {
    private var engine: CommonDialog? = null
    private var index = 1

    fun feed(data: String) {
        // Both trailing longs are always 0, and the number only advances while engine is set.
        engine?.push(StringData(index++, data, 0L, 0L))
    }

    fun start(
        sessionId: String,
        from: String,
        to: String,
        messageCallback: MessageCallback,
        secure: Boolean = false
    ) {
        engine = CommonDialog()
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
        engine?.addTasks(mtTask)
        engine?.prepare()
        engine?.run()
    }

    fun stop() {
        // Closing item with the negated counter and empty text, for example -3 after two feeds.
        engine?.push(StringData(-index, "", 0L, 0L))
        engine?.finish()
        engine = null
    }
}
