/*
 * A single record call feeds two separate VoiceData callbacks, one for recognition and one for
 * listening. setAngle passes a Float direction.
 */
package com.evrovan.iot.voice.base.source

import com.evrovan.iot.voice.base.data.VoiceData

/**
 * How a recorder reads its source and hands frames to the recognize and listen callbacks; a
 * negative index with an empty payload ends each stream.
 */
interface RecordStrategy {
    fun record(recognizeData: (VoiceData) -> Unit, listenData: (VoiceData) -> Unit)

    fun setAngle(angle: Float)
}
