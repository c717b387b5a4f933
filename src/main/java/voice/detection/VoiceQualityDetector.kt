/*
 * Wraps a native voice-quality decoder loaded from a directory. process feeds it a byte buffer and
 * returns the event value from a reused response.
 */
package voice.detection

import com.evrovan.speech.voice.quality.detection.Decoder
import com.evrovan.speech.voice.quality.detection.ProcessResponse
import logging.Logger2

class VoiceQualityDetector {
  private var decoder: Decoder? = null
  private val response = ProcessResponse()

  fun init(dir: String) {
    Logger2.logger.log("init ${decoder == null}")
    // A decoder that already exists is only reset, so the dir passed to a later init is not used.
    decoder?.reset()?: kotlin.run {
      Decoder().apply {
        init(dir)
        reset()
        decoder = this
      }
    }
  }

  fun release() {
    Logger2.logger.log("release")
    decoder?.release()
    decoder = null
  }

  fun process(
    input: ByteArray,
  ): Int {
    return decoder?.process(input, input.size, response).let {
      Logger2.logger.log("result ${it}")
      response.event.value
    }
  }
}
