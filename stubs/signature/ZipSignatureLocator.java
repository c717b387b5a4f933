// Stand-in for the upgrade SDK's locator of an APK's signing block (APK Signature Scheme v2+): the block
// sits right before the ZIP central directory and ends with the magic "APK Sig Block 42".
package signature;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class ZipSignatureLocator {
    /** The offset where the signing block starts, i.e. the length of the ZIP entries' data. */
    public static long findSignatureOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long size = channel.size();
        int tail = (int) Math.min(size, 22 + 65535);
        ByteBuffer end = read(channel, size - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new SignatureNotFoundException("not a ZIP file");
        }
        long centralDir = end.getInt(eocd + 16) & 0xffffffffL;
        if (centralDir < 24) {
            throw new SignatureNotFoundException("no signing block");
        }
        ByteBuffer footer = read(channel, centralDir - 24, 24);
        if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
            throw new SignatureNotFoundException("no signing block");
        }
        long offset = centralDir - footer.getLong(0) - 8;
        if (offset < 0) {
            throw new SignatureNotFoundException("bad signing block size");
        }
        return offset;
    }

    private static ByteBuffer read(FileChannel channel, long position, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining() && channel.read(buffer, position + buffer.position()) > 0) {
        }
        buffer.flip();
        return buffer;
    }
}
