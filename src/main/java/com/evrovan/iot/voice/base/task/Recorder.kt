/*
 * Has the same record and setAngle shape as RecordStrategy, plus stop.
 */
package com.evrovan.iot.voice.base.task

import com.evrovan.iot.voice.base.data.VoiceData

/**
 * A microphone recorder as RecorderFactory builds it: record starts it, stop ends it.
 */
interface Recorder {
    fun record(recognizeData: (VoiceData) -> Unit, listenData: (VoiceData) -> Unit)

    fun setAngle(angle: Float)

    fun stop()
}
