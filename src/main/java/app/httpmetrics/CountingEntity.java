package app.httpmetrics;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

/**
 * Counts bytes written through the entity and reports when writing or reading ends. The captured
 * body is not stored.
 */
public class CountingEntity extends MeteredHttpEntity {
    public CountingEntity(HttpEntity wrapped, RequestRecord request) {
        super(wrapped, request);
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        try {
            CapturingOutputStream cos = new CapturingOutputStream(outputStream);
            cos.setListener(this);
            wrapped.writeTo(cos);
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public void onWriteComplete(long bytesWritten, byte[] body) {
        // The body argument is ignored here, so request.body is left unchanged.
        request.report();
    }

    @Override
    public void onWriteError(long bytesWritten) {
        request.report();
    }

    @Override
    public void onReadError(long bytesRead) {
        request.report();
    }

    @Override
    public void onReadComplete(long bytesRead) {
        request.report();
    }

}
