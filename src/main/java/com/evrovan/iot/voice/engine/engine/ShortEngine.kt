/*
 * Runs one short recognition session by chaining a VadTask and an AsrTask in a CommonDialog
 * pipeline. start() builds and runs a fresh pipeline, feed() pushes numbered audio chunks, and
 * stop() pushes a closing chunk, finishes and drops the pipeline, so feed() before start() or
 * after stop() is ignored.
 */
package com.evrovan.iot.voice.engine.engine

import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.task.AsrTask
import com.evrovan.iot.voice.engine.task.VadTask
import dialog.CommonDialog

class ShortEngine {
    private var engine: CommonDialog? = null
    /**
     * Sequence number for pushed chunks; neither start() nor stop() resets it, so a later session
     * keeps counting on.
     */
    private var index = 1
    fun feed(data: ByteArray) {
        engine?.push(VoiceData(index++, data))
    }

    fun start(
        sessionId: String, language: String, messageCallback: MessageCallback,
        secure: Boolean = true,
        distance: Distance = Distance.Near
    ) {
        engine = CommonDialog()
        val vadTask = VadTask(sessionId, false, false, null)
        // Without secure, port 8081 is used, and the flag after the port is true only for th-TH.
        val asrTask = AsrTask(
            Engine.application, sessionId, secure,
            if (secure) 443 else 8081, language == "th-TH" && !secure,
            Engine.recognizeConfig, language, messageCallback, Engine.networkHandler, "",
            deviceName = Engine.deviceName, distance = distance.value,
            false, false, true, false,
            tokenProvider = Engine.tokenProvider
        )
        engine?.addTasks(vadTask, asrTask)
        engine?.prepare()
        engine?.run()
    }

    fun stop() {
        // The closing chunk carries the negated next index and no bytes, and is pushed before
        // finish().
        engine?.push(VoiceData(-index, ByteArray(0)))
        engine?.finish()
        engine = null
    }
}
