/*
 * Turns every fifth audio frame into a level from 0 to 127. It scales the frame's first sample,
 * smooths it against the last level with smoothLevel, clamps it and appends it as a text line to
 * output when that stream is set. The other four frames return -1.
 */
package app.recording2

import android.app.Application
import audio.convert.toShortArray
import com.evrovan.iot.voice.base.data.VoiceData
import java.io.FileOutputStream
import java.io.IOException

class AudioLevelProcessor(
    val application: Application,
) {
    val maxSample = 22760F
    val maxLevel = 127F
    var output: FileOutputStream? = null
    /**
     * Last clamped level, used as the reference for the next smoothing; a zero sample leaves it
     * unchanged.
     */
    var smoothedLevel = 0f
    var frameCounter = 1

    fun processFrame(input: VoiceData): Int {
        // only every fifth frame is measured
        if (frameCounter++ % 5 != 0) {
            return -1
        }
        // The counter runs 1 to 5. Calls at 1 to 4 return -1, and the call at 5 measures and
        // resets the counter.
        frameCounter = 1
        val sample: Short = input.byteArray
            .toShortArray()
            .firstOrNull() ?: 0
        var level = 0f
        if (sample != 0.toShort()) {
            // Maps 22760 to 127, so sample 11380 gives 63.5.
            val level0 = sample / (maxSample / (maxLevel - 0f))
            val level1 = smoothLevel(
                level0,
                smoothedLevel - 0f,
                1.4F,
                4.8F
            ) + 0f
            val level2 = when {
                level1 > maxLevel -> maxLevel
                level1 < 0f -> 0f
                else -> level1
            }
            level = level2
            smoothedLevel = level2
        }
        val result = level.toInt()
        try {
            output?.write("$result\n".toByteArray())
        } catch (e: IOException) {
        }
        return result
    }

    /**
     * Pulls actual toward reference when their ratio exceeds threshold. It raises actual by 1.68
     * times the gap over beta when reference is higher, and lowers it by the gap over beta when
     * reference is lower. For example, actual 10 with reference 20 gives 13.5, and actual 48 with
     * reference 0 gives 38.
     */
    fun smoothLevel(actual: Float, reference: Float, threshold: Float, beta: Float): Float {
        if (beta == 0f) {
            return actual
        }
        if (reference > actual) {
            if (reference / actual > threshold) {
                val factor = 1.68f
                return actual + factor * (actual.coerceAtLeast(reference) - actual.coerceAtMost(reference)) / beta
            }
        } else if (actual > reference) {
            if (actual / reference > threshold) {
                return actual - (actual.coerceAtLeast(reference) - actual.coerceAtMost(reference)) / beta
            }
        }
        return actual
    }
}
