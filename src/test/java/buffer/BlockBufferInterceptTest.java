/*
 * With a block size of 4, two bytes alone give no output. Adding four more bytes returns the first
 * whole block, 0 to 3, and keeps 4 and 5. flush returns that remainder, then null once nothing is
 * left.
 */
package buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Re-chunking for the VAD: whole blocks out, the rest kept for the next input (issue 12). */
public class BlockBufferInterceptTest {
    @Test
    public void keepsTheBytesAfterTheBlock() {
        BlockBufferIntercept intercept = new BlockBufferIntercept(4);
        assertNull(intercept.transform(new byte[] {0, 1}));
        assertArrayEquals(new byte[] {0, 1, 2, 3}, intercept.transform(new byte[] {2, 3, 4, 5}));
        assertArrayEquals(new byte[] {4, 5}, intercept.flush(null));
        assertNull(intercept.flush(null));
    }
}
