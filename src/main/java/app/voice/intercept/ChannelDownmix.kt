/*
 * Mixes planar multi-channel 16-bit PCM down to one channel by averaging each sample position
 * across channels, skipping channels listed in excludeChannel.
 */
package app.voice.intercept

import audio.convert.toByteArray
import audio.convert.toShortArray
import com.evrovan.iot.voice.base.intercept.BaseIntercept

internal class ChannelDownmix(
        private val channels: Int,
        private val excludeChannel: List<Int>? = null
) : BaseIntercept<ByteArray> {

    override fun init() {}

    override fun transform(input: ByteArray): ByteArray? {
        val shortData = input.toShortArray()
        val outLength = shortData.size / channels
        val outShortData = ShortArray(outLength)
        val channelLength = shortData.size / channels
        for (i in 0 until outLength) {
            var total = 0
            for (k in 0 until channels) {
                if (excludeChannel?.contains(k) == true) continue
                // Sample i of channel k sits at k*channelLength+i. For example, with 2 channels
                // and 8 shorts, channelLength is 4, so sample 0 of channel 1 is at index 4.
                total += shortData[k * channelLength + i].toInt()
            }
            // The sum is divided by channels, counting excluded ones. With 4 channels and one
            // excluded, three samples of 100 give 300/4 = 75, and integer division truncates.
            outShortData[i] = (total / channels).toShort()
        }
        return outShortData.toByteArray()
    }

    override fun release() {}

    override fun flush(input: ByteArray?): ByteArray? {
        return null
    }
}
