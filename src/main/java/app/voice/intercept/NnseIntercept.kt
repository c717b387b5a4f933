/*
 * A pipeline stage that passes PCM byte buffers through an NnseEngine initialised from the given
 * path, logging sizes and saving each non-null output through a PcmFileWriter. init loads and
 * resets the engine and opens the files; release frees the engine and closes them. A null engine
 * result for a chunk is passed on as null.
 */
package app.voice.intercept

import app.audio.PcmFileWriter
import logging.Logger2
import com.evrovan.iot.voice.base.intercept.BaseIntercept
import com.evrovan.iot.voice.nnse.NnseEngine

internal class NnseIntercept(private val path: String) : BaseIntercept<ByteArray> {

    private val engine = NnseEngine()
    private val stats = PcmFileWriter(1, "nnse")

    override fun init() {
        val ret = engine.init(path)
        Logger2.log("nnse init $ret $path")
        engine.reset()
        stats.openFiles()
    }

    override fun transform(input: ByteArray): ByteArray? {
        val outData = engine.transform(input)
        Logger2.log("nnse ${input.size} ${outData?.size}")
        if (outData != null) {
            stats.write(outData)
        }
        return outData
    }

    /**
     * Handles a final buffer like transform but does not record it. A null input returns null
     * without touching the engine.
     */
    override fun flush(input: ByteArray?): ByteArray? {
        if (input != null) {
            val outData = engine.transform(input)
            Logger2.log("nnse ${input.size} ${outData?.size}")
            return outData
        }
        return null
    }

    override fun release() {
        Logger2.log("nnse release")
        engine.release()
        stats.closeFiles()
    }
}
