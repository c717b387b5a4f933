/*
 * Maps the three public distance choices onto RecognitionMetadata microphone distances; LongEngine
 * passes value to AsrTask.
 */
package com.evrovan.iot.voice.engine.engine

import com.evrovan.speech.asr.components.RecognitionMetadata

enum class Distance(val value: RecognitionMetadata.MicrophoneDistance) {
    Near(RecognitionMetadata.MicrophoneDistance.NEARFIELD),
    Mid(RecognitionMetadata.MicrophoneDistance.MIDFIELD),
    Far(RecognitionMetadata.MicrophoneDistance.FARFIELD)
}
