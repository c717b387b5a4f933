/*
 * Extension functions that reshape raw audio arrays. They convert 16-bit samples to little-endian
 * bytes and back, cut each 3-byte frame down to its last two bytes, and write each 2-byte sample
 * twice. Each function returns a new array whose size is derived from the input, and none changes
 * the input.
 */
package audio.convert

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 *  ShortArray.toByteArray() / ByteArray.toShortArray()
 * - 16bit PCM 采样数组与小端字节数组互相转换
 *
 *  ByteArray.toByteArray16()
 * - 将每3字节一帧的24bit音频数据转换为16bit PCM
 */


/**
 * 输入：混合数字信号流(可能包含24bit数据)
 * - 将24bit转换为16bit的音频数据
 * - 每3字节保留后2字节，丢弃第1字节
 */
fun ByteArray.toByteArray16(): ByteArray {
    var index = 0
    // Integer division drops a trailing partial frame. For example, 8 input bytes give 8 / 3 * 2 =
    // 4 output bytes.
    val output = ByteArray(size / 3 * 2) // size * 16 / 24
    forEach {
        val index2 = index % 3
        when (index2) {
            1 -> {
                // Only a trailing 2-byte partial frame can reach this guard. With size 8, index 7
                // maps to slot 4, which is past the end of the 4-byte output, so it is skipped.
                if (index / 3 * 2 < output.size) output[index / 3 * 2] = it
            }

            2 -> {
                output[index / 3 * 2 + 1] = it
            }
        }
        index++
    }
    return output
}

/**
 * 输入：模拟信号采样后的幅值数组
 */
fun ShortArray.toByteArray(): ByteArray {
    val output = ByteArray(size * 2)
    // The short view writes into output directly, so each sample becomes its low byte followed by
    // its high byte.
    ByteBuffer.wrap(output).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(this)
    return output
}

/**
 * 输入：PCM 量化后的数字编码，奇数长度时末尾补0
 */
fun ByteArray.toShortArray(): ShortArray {
    // The padding zero becomes the high byte of the last sample. For example, [x, y, z] becomes
    // [x, y, z, 0], which reads as two shorts, the second equal to z.
    val writeInput = if (size % 2 != 0) {
        copyOf(size + 1)
    } else {
        this
    }
    val output = ShortArray(writeInput.size / 2)
    ByteBuffer.wrap(writeInput).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(output)
    return output
}

/**
 * 每个16bit采样(2字节)连续写入两次：
 * - 输出长度为输入的两倍
 * - 时间轴：0,0,1,1,2,2...这种复制模式
 */
fun ByteArray.doubleCopy(): ByteArray {
    val output = ByteArray(size * 2)
    // For example, bytes [a, b, c, d] become [a, b, a, b, c, d, c, d].
    for (i in indices step 2) {
        val i2 = i * 2
        val i24 = i2 + 2
        val i12 = i + 1
        val i22 = i2 + 1
        val i23 = i2 + 3
        output[i2] = this[i]
        output[i22] = this[i12]
        output[i24] = this[i]
        output[i23] = this[i12]
    }
    return output
}
