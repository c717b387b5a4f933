/*
 * Collects packageSize planar multi-channel chunks into one larger planar buffer and returns that
 * buffer once it is full; otherwise it returns null. Each chunk's per-channel block is appended
 * after earlier ones inside that channel's region. The buffer is sized from the first chunk and
 * kept for reuse, so chunks must share one length and callers must use a returned buffer before
 * the next transform overwrites it. flush drops the buffer.
 */
package app.voice.intercept

import logging.Logger2
import com.evrovan.iot.voice.base.intercept.BaseIntercept

/**
 * 单通道数据合并
 */
internal class ChannelInterleaver(private val channels: Int, private val packageSize: Int) :
    BaseIntercept<ByteArray> {

    private var buffer: ByteArray? = null
    private var fillCount = 0

    override fun init() {}

    /**
     * 进行数据合并
     */
    override fun transform(input: ByteArray): ByteArray? {
        if (input.isEmpty()) {
            return null
        }
        val dataLength = input.size
        val mergedLength = dataLength * packageSize
        val buffer = buffer ?: ByteArray(mergedLength).apply {
            buffer = this
            fillCount = 0
        }
        // 填充buffer
        val channelLength = dataLength / channels
        val mergeChannelLength = mergedLength / channels
        for (i in 0 until channels) {
            // As an example, take 2 channels, 8-byte chunks and a packageSize of 3. The buffer is
            // 24 bytes with 12-byte channel regions. The second chunk (fillCount 1) copies channel
            // 1's 4 bytes to offset 4+12=16.
            System.arraycopy(
                input,
                channelLength * i,
                buffer,
                channelLength * fillCount + mergeChannelLength * i,
                channelLength
            )
        }
        fillCount++
        if (fillCount == packageSize) {
            // 合并包已填满
            fillCount = 0
            Logger2.log("s2buffer ${input.size} ${buffer.size}")
            return buffer
        }
        return null
    }

    override fun release() {}

    override fun flush(input: ByteArray?): ByteArray? {
        buffer = null
        return null
    }
}
