/*
 * Collects incoming byte arrays and hands them out in blocks of exactly blockSize bytes. Bytes
 * beyond one block are kept for the next transform call, and flush drains whatever remains,
 * including a partial block.
 */
package buffer

import com.evrovan.iot.voice.base.intercept.BaseIntercept
import java.nio.Buffer
import java.nio.ByteBuffer

/*******************************************************************************
 *文件说明：提供指定长度字节约束的拦截器
 ******************************************************************************/
internal class BlockBufferIntercept(private val blockSize: Int) : BaseIntercept<ByteArray> {
    /**
     * Capacity is twice blockSize. At most blockSize-1 bytes are carried over, so an input of up
     * to blockSize bytes always fits; a larger one can make put throw BufferOverflowException.
     */
    private val buffer = ByteBuffer.allocate(blockSize * 2)

    override fun init() {

    }

    override fun flush(input: ByteArray?): ByteArray? {
        if (input != null) {
            buffer.put(input)
        }

        val end = buffer.position()
        // With nothing buffered, the buffer is reset and null signals that there is no data.
        if (end == 0) {
            (buffer as Buffer).clear()
            return null
        }

        // Copies every buffered byte out and empties the buffer.
        return ByteArray(end).also {
            (buffer as Buffer).flip()
            buffer.get(it)
            (buffer as Buffer).clear()
        }
    }

    override fun transform(input: ByteArray): ByteArray? {
        buffer.put(input)

        val position = buffer.position()

        // Below one block, the bytes stay buffered and the caller gets null.
        if (position < blockSize) {
            return null
        } else {
            //输入数据预留一半的冗余数据防止丢数据
            (buffer as Buffer).flip()

            val bytes = ByteArray(position)
            // 从缓冲buffer中读取数据
            buffer.get(bytes)
            (buffer as Buffer).clear()

            if (position == blockSize) {
                return bytes
            }

            // 超出一个块的部分留到下次
            buffer.put(bytes.copyOfRange(blockSize, position), 0, position - blockSize)
            return bytes.copyOfRange(0, blockSize)
        }
    }

    override fun release() {

    }
}
