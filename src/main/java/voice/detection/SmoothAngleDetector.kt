/*
 * Wraps a native angle-smoothing engine. init builds it once with a valid-voice threshold of 0.4
 * or resets the existing one, and release frees it so the next init builds a fresh one.
 */
package voice.detection

import com.evrovan.speech.webrtc.vad.SmoothAngleEngine
import com.evrovan.speech.webrtc.vad.SmoothAngleResponse
import logging.Logger2

class SmoothAngleDetector {
  private var engine: SmoothAngleEngine? = null
  private val response = SmoothAngleResponse()

  fun init() {
    Logger2.logger.log("init ${engine == null}")
    engine?.reset() ?: SmoothAngleEngine.SmoothAngleEngineBuilder().setValidVoiceThreshold(0.4f)
      .build().apply {
        init()
        reset()
        engine = this
      }
  }

  fun release() {
    Logger2.logger.log("release")
    engine?.release()
    engine = null
  }

  fun process(
    input: ByteArray,
    originAngle: Float
  ): SmoothAngleResponse {
    // The shared response is returned even when there is no engine, still holding its earlier
    // values.
    return engine?.process(input, input.size, originAngle, response).let {
      Logger2.logger.log("result ${it}")
      response
    }
  }
}
