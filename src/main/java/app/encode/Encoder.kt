/*
 * Declares an encoder contract that takes audio either as a byte array or as a file path, plus
 * format and bit-rate settings, and writes the result to an OutputStream.
 */
package app.encode

import android.content.Context
import java.io.IOException
import java.io.OutputStream

interface Encoder {
    @Throws(IOException::class)
    fun encodeBytes(context: Context, data: ByteArray, output: OutputStream, sampleRate: Int, channels: Int, sampleBits: Int, bitRate: Int, vbr: Boolean, complexity: Int)

    @Throws(IOException::class)
    fun encodeFile(context: Context, path: String, output: OutputStream, sampleRate: Int, channels: Int, sampleBits: Int, bitRate: Int, vbr: Boolean, complexity: Int, sleepMillis: Int)

    fun getType(): Int
}
