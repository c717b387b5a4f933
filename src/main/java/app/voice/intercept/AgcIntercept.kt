/*
 * A pipeline stage that runs PCM byte buffers through an automatic gain control engine configured
 * from agc.conf in the given directory, and records transformed output through a PcmFileWriter.
 * init must run first so the engine is set up and the writer's files are open. release frees the
 * engine and closes those files. A single AgcResult is reset and refilled on every call.
 */
package app.voice.intercept

import app.audio.PcmFileWriter
import logging.Logger2
import com.evrovan.iot.voice.base.intercept.BaseIntercept
import com.evrovan.speech.front.agc.Agc
import com.evrovan.speech.front.agc.AgcConfig
import com.evrovan.speech.front.agc.AgcResult

internal class AgcIntercept(private val agcConfigPath: String) : BaseIntercept<ByteArray> {
    private val agc = Agc()
    private val agcResult = AgcResult()
    private var initialized = false

    private val agcStats = PcmFileWriter(1, "agc")

    override fun init() {
        val config = AgcConfig()
        config.configFileDir = agcConfigPath
        config.configFileName = "agc.conf"
        config.enableUseGain = true
        val ret = agc.init(config)
        Logger2.log("init: $ret ${config.configFileDir}")
        // A return code of 0 from the engine's init counts as success.
        initialized = (ret == 0)
        agcStats.openFiles()
    }

    override fun transform(input: ByteArray): ByteArray? {
        agcResult.reset()
        val ret = agc.doAgc(input, input.size, agcResult)
        Logger2.log("agc: $ret ${input.size} ${agcResult.outData.size}")
        agcStats.write(agcResult.outData)
        return agcResult.outData
    }

    /**
     * Processes a last buffer the same way as transform but does not record it. A null input gives
     * null.
     */
    override fun flush(input: ByteArray?): ByteArray? {
        if (input != null) {
            agcResult.reset()
            val ret = agc.doAgc(input, input.size, agcResult)
            Logger2.log("agc:$ret ${input.size} ${agcResult.outData.size}")
            return agcResult.outData
        }
        return null
    }

    override fun release() {
        agc.release()
        agcStats.closeFiles()
    }
}
