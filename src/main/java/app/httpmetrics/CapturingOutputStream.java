package app.httpmetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes through to the target and keeps a copy of every byte in memory, so the listener receives
 * the full body on close. Memory grows with the body size.
 */
public class CapturingOutputStream extends OutputStream {
    public final OutputStream target;
    public long bytesWritten = 0;
    public StreamListener listener = null;
    public final ByteArrayOutputStream buffer;

    public CapturingOutputStream(OutputStream target) {
        this.target = target;
        buffer = new ByteArrayOutputStream();
    }

    @Override
    public void close() throws IOException {
        try {
            // The listener gets the body only after the target closed without error.
            target.close();
            notifyComplete();
        } catch (IOException e) {
            notifyFailure();
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            target.flush();
            buffer.flush();
        } catch (IOException e) {
            throw e;
        }
    }

    public final void notifyComplete() {
        if (listener != null)
            listener.onWriteComplete(bytesWritten, buffer.toByteArray());
    }


    @Override
    public void write(int b) throws IOException {
        try {
            // The target is written first. If it throws, the copy and the count are left
            // unchanged.
            target.write(b);
            buffer.write(b);
            ++bytesWritten;
        } catch (IOException e) {
            throw e;
        }
    }

    public final void notifyFailure() {
        if (listener != null)
            listener.onWriteError(bytesWritten);
    }


    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            // The target is written first. If it throws, the copy and the count are left
            // unchanged.
            target.write(buffer);
            this.buffer.write(buffer);
            bytesWritten += buffer.length;
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            target.write(buffer, offset, count);
            this.buffer.write(buffer, offset, count);
            // This adds count, not the array length. For example, offset 2 and count 3 on a
            // 10-byte array add 3.
            bytesWritten += count;
        } catch (IOException e) {
            throw e;
        }
    }

    public void setListener(StreamListener listener) {
        this.listener = listener;
    }

    public ByteArrayOutputStream getBuffer() {
        return buffer;
    }
}
