/*
 * Pools byte arrays: getBuffer, locked on the pool, takes out of both lists the first pooled array
 * at least bufferSize long and lowers the byte total, or else allocates a new array that the pool
 * does not track.
 */
package app.buffer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Orders arrays by ascending length; lengths are never negative, so the subtraction
            // cannot overflow.
            return lhs.length - rhs.length;
        }
    };
    public final int maxSize;
    public int currentSize = 0;
    public List<byte[]> lruBuffers = new LinkedList<>();
    public List<byte[]> sizedBuffers = new ArrayList<>(64);

    public ByteArrayPool(int maxSize) {
        this.maxSize = maxSize;
    }

    // Hands out the first pooled buffer that is large enough, otherwise allocates a new one.
    public synchronized byte[] getBuffer(int bufferSize) {
        byte[] buffer;
        int index = 0;
        while (index < this.sizedBuffers.size()) {
            buffer = this.sizedBuffers.get(index);
            if (buffer.length < bufferSize) {
                index++;
            } else {
                // The total drops by the array's full length: a 100-byte request served by a
                // 256-byte array subtracts 256.
                this.currentSize -= buffer.length;
                this.sizedBuffers.remove(index);
                this.lruBuffers.remove(buffer);
                return buffer;
            }
        }
        buffer = new byte[bufferSize];
        return buffer;
    }
}
