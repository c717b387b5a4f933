/*
 * Captures PCM from an AudioRecord in 100 ms buffers for the AbstractRecorder base class.
 * Optionally it zeroes channel blocks that hold near-clipping samples and tracks a JIEFU score. It
 * then wraps each buffer as RecordData, either directly or through a ChannelInterleaver when
 * isBuffer is set. The base hooks are split by role: getBufferSize builds the AudioRecord and
 * opens the dump files, getMinBufferSize starts recording, getLength reads and dumps, release2
 * stops, and prepare releases. getBufferSize must run first, because audioRecord is lateinit.
 */
package app.audio

import android.media.AudioRecord
import app.voice.intercept.ChannelInterleaver
import logging.Logger2
import com.evrovan.iot.voice.base.data.RecordData
import com.tencent.qmethod.pandoraex.monitor.AudioMonitor
import recorder2.AbstractRecorder
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ByteArrayAudioSource(
    private val audioInput: Int,
    private val channelConfig: Int,
    private val audioFormat: Int,
    sampleRate: Int,
    sampleBits: Int,
    channels: Int,
    private val isBuffer: Boolean,
    private val isDetect: Boolean,
    onAudioStart: ((Boolean) -> Unit)?,
    onAudioEnd: ((Long) -> Unit)?
) : AbstractRecorder<ByteArray>(sampleRate, sampleBits, channels, onAudioStart, onAudioEnd) {
    /**
     * Set by suppressLoudSamples, carried on the next RecordData that convert or createRecordData
     * builds, and cleared by convert only once a RecordData is actually produced.
     */
    var jiefuDetected = false
    /**
     * Ranges from 0 to 40: it rises by 10 per loud buffer and falls by 1 per quiet one. With four
     * loud buffers in a row it goes 10, 20, 30, 40, and only the fourth sets the flag, because 30
     * is not above 30.
     */
    var jiefuScore = 0
    // Bytes for 100 ms of audio across all channels.
    private val bufferSize = sampleRate * sampleBits / 8 * channels / 10
    private val filter = ChannelInterleaver(channels, 5);
    private val pcmWriter = PcmFileWriter(channels, "ch");
    lateinit var audioRecord: AudioRecord


    override fun readNext(): ByteArray {
        Logger2.log("dataInit")
        // Each call allocates a fresh buffer of bufferSize bytes, so one read never overwrites an
        // earlier one.
        return ByteArray(bufferSize)
    }

    override fun writeNext(data: ByteArray) {

    }

    override fun convert(data: ByteArray): RecordData? {
        // Suppression runs before interleaving, while each channel still sits in its own
        // consecutive block.
        if (isDetect) {
            suppressLoudSamples(data)
        }
        val recordData = if (isBuffer) {
            // The interleaver may return null while it accumulates data. In that case no
            // RecordData is emitted and a pending JIEFU flag waits for a later buffer.
            val bs = filter.transform(data)
            bs?.let { RecordData(it, channels, it.size / channels, jiefuDetected) }
        } else {
            RecordData(data, channels, data.size / channels, jiefuDetected)
        }
        if (recordData != null && jiefuDetected) {
            jiefuDetected = false
        }
        return recordData
    }

    override fun getLength(data: ByteArray): Int {
        // The result is either the byte count or a negative AudioRecord error code, and it is
        // passed straight to the base class.
        val read = audioRecord.read(data, 0, data.size)
        Logger2.log("system read ${data.size} $read")
        // The dump copies only the bytes actually read. A negative error code from read writes
        // nothing.
        if (read > 0) pcmWriter.write(data.copyOfRange(0, read))
        return read
    }

    override fun createRecordData(): RecordData? {
        return if (isBuffer) {
            // At the end of a recording, flushes whatever the interleaver still holds. Without
            // isBuffer there is nothing left to emit.
            val bs = filter.flush(null)
            bs?.let { RecordData(it, channels, it.size / channels, jiefuDetected) }
        } else {
            null
        }
    }

    override fun getBufferSize(): Int {
        Logger2.log("sourceInit")
        return try {
            // bufferSize doubles as the AudioRecord internal buffer size. Only
            // IllegalStateException maps to the failure code 1; 0 means success.
            audioRecord = AudioRecord(
                audioInput, sampleRate, channelConfig, audioFormat, bufferSize
            )
            pcmWriter.openFiles();
            0;
        } catch (e: IllegalStateException) {
            1;
        }
    }

    override fun prepare() {
        Logger2.log("sourceRelease")
        audioRecord.release()
        pcmWriter.closeFiles();
    }

    override fun getMinBufferSize(): Int {
        return try {
            Logger2.log("sourceStart")
            // Starts recording through the AudioMonitor wrapper rather than calling audioRecord
            // directly.
            AudioMonitor.startRecording(audioRecord)
            0;
        } catch (e: IllegalStateException) {
            1;
        }
    }

    override fun release2() {
        Logger2.log("sourceStop")
        audioRecord.stop()
    }

    // Zeroes every channel block holding a near-clipping sample and keeps a score that flags the JIEFU event.
    fun suppressLoudSamples(bs: ByteArray) {
        // Decodes the buffer as little-endian 16-bit samples. For example, a 6400-byte buffer with
        // 2 channels gives 3200 shorts, f = 1600 and channelBytesSize = 3200, so channel 1 covers
        // shorts 1600 to 3199 and bytes 3200 to 6399.
        val shortNumber = bs.size / 2
        val shortArray = ShortArray(shortNumber)
        ByteBuffer.wrap(bs).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray)
        var loudLevel = false
        var i = 0
        val f = shortNumber / channels
        val channelBytesSize = bs.size / channels
        while (i < channels) {
            if (containsLoudSample(shortArray, f * i, f * (i + 1))) {
                for (j in i * channelBytesSize until (i + 1) * channelBytesSize) {
                    bs[j] = 0
                }
                loudLevel = true
            }
            i++
        }
        if (loudLevel) {
            if (jiefuScore < 40) jiefuScore += 10
            Logger2.log("jiefu $jiefuScore")
            if (jiefuScore > 30) {
                jiefuDetected = true
            }
        } else {
            // Decays slowly, one point per quiet buffer, and snaps 1 to 0.
            if (jiefuScore > 1) jiefuScore -= 1 else jiefuScore = 0
        }
    }

    fun containsLoudSample(data: ShortArray, start: Int, end: Int): Boolean {
        for (i in start until end) {
            // Only positive samples above 30000 count; negative peaks are never tested.
            if (data[i] > 30000) return true
        }
        return false
    }
}
