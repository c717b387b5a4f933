package app.httpmetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes that pass through to the caller and tells the listener when reading ends or
 * fails. Bytes skipped also count.
 */
public class CountingInputStream extends InputStream {
    public final InputStream source;
    public long bytesRead = 0;
    public StreamListener listener = null;

    public CountingInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int available() throws IOException {
        try {
            return source.available();
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            source.close();
            // This runs only after the source closed without error. A failed close reports a
            // failure instead.
            notifyComplete();
        } catch (IOException e) {
            notifyFailure();
            throw e;
        }
    }

    public final void notifyComplete() {
        if (listener != null)
            listener.onReadComplete(bytesRead);
    }

    public final void notifyFailure() {
        if (listener != null)
            listener.onReadError(bytesRead);
    }

    @Override
    public void mark(int readlimit) {
        // Without mark support this is a no-op, so a later reset also does nothing.
        if (!markSupported())
            return;
        source.mark(readlimit);
    }

    @Override
    public int read() throws IOException {
        try {
            int ret = source.read();

            // A negative result means end of stream. That byte is not counted, and the listener is
            // told the read is complete.
            if (ret >= 0) {
                bytesRead++;
            } else {
                notifyComplete();
            }

            return ret;
        } catch (IOException e) {
            notifyFailure();
            throw e;
        }
    }

    @Override
    public void reset() throws IOException {
        // This returns silently rather than throwing, which keeps it consistent with mark.
        // bytesRead is not rolled back.
        if (!markSupported())
            return;
        try {
            source.reset();
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            byteCount = source.skip(byteCount);
            // This adds the count the source actually skipped, not the count asked for. For
            // example, asking for 100 with only 40 left adds 40.
            bytesRead += byteCount;
            return byteCount;
        } catch (IOException e) {
            notifyFailure();
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            // This goes through the three-argument read of the source, so the source's own
            // single-array read is never used.
            int ret = source.read(buffer, 0, buffer.length);

            if (ret >= 0) {
                bytesRead += ret;
            } else {
                notifyComplete();
            }

            return ret;
        } catch (IOException e) {
            notifyFailure();
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            int ret = source.read(buffer, offset, length);

            if (ret >= 0) {
                bytesRead += ret;
            } else {
                notifyComplete();
            }

            return ret;
        } catch (IOException e) {
            notifyFailure();
            throw e;
        }
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    public void setListener(StreamListener listener) {
        this.listener = listener;
    }
}
