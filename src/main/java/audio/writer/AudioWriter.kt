/*
 * Keeps a WAV file open for appending. init prepares the file and seeks to its end, execute
 * appends frame bytes, and release rewrites the header from the final length and then closes the
 * file. Frames passed before init or after release are dropped, because output is null at those
 * times.
 */
package audio.writer

import android.content.Context
import com.evrovan.iot.voice.base.data.VoiceData
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes the recorded 16 kHz mono 16-bit PCM frames into a WAV file. Unless overwrite is set, an
 * existing file is extended, so the segments of a paused and resumed session make one file; the
 * header sizes are written on release.
 */
class AudioWriter(val context: Context, val file: File, val overwrite: Boolean) {
    private var output: RandomAccessFile? = null

    fun init() {
        if (overwrite) file.delete()
        file.parentFile?.mkdirs()
        val out = RandomAccessFile(file, "rw")
        // A new file, or one shorter than a header, is emptied and given a header with size 0. A
        // longer file keeps its bytes and is appended to.
        if (out.length() < HEADER_SIZE) {
            out.setLength(0)
            out.write(header(0))
        }
        out.seek(out.length())
        output = out
    }

    /** Frames with a negative index are end markers and carry no audio. */
    fun execute(data: VoiceData) {
        // A frame with index zero is skipped as well.
        if (data.index > 0) output?.write(data.byteArray)
    }

    fun release() {
        val out = output ?: return
        output = null
        out.seek(0)
        // For example, a 32044-byte file gives 32000 data bytes: one second at 16000 × 1 × 16 / 8
        // = 32000 bytes per second. The RIFF size is 36 more.
        out.write(header((out.length() - HEADER_SIZE).toInt()))
        out.close()
    }

    private fun header(dataSize: Int): ByteArray {
        val channels = 1
        val bits = 16
        return ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
            .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * channels * bits / 8)
            .putShort((channels * bits / 8).toShort()).putShort(bits.toShort())
            .put("data".toByteArray()).putInt(dataSize).array()
    }

    companion object {
        const val HEADER_SIZE = 44
        const val SAMPLE_RATE = 16000
    }
}
