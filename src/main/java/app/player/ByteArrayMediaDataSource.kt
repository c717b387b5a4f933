/*
 * Serves an in-memory byte array to the platform media framework as a MediaDataSource, copying
 * each requested range straight out of the array.
 */
package app.player

import android.media.MediaDataSource
import android.os.Build

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
class ByteArrayMediaDataSource(private val data: ByteArray) : MediaDataSource() {
    @Synchronized
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position >= data.size) return -1 // EOF
        val readSize = clampedReadSize(size, position)
        System.arraycopy(data, position.toInt(), buffer, offset, readSize)
        return readSize
    }

    private fun clampedReadSize(
        size: Int,
        position: Long
    ): Int = (position + size).let { lastRequiredByte ->
        if (lastRequiredByte > data.size) {
            // Example: with 10 bytes, position 8 and size 4 give 12, so 4 - (12 - 10) = 2 bytes
            // are copied.
            size - (lastRequiredByte - data.size) // last few bytes
        } else size.toLong()
    }.toInt()

    @Synchronized
    override fun getSize(): Long = data.size.toLong()

    @Synchronized
    override fun close() {}
}
