package app.httpmetrics;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Wraps an HttpClient entity so that reading its content is metered. Metadata calls go straight to
 * the wrapped entity, and subclasses decide how writeTo is observed.
 */
public abstract class MeteredHttpEntity implements HttpEntity, StreamListener {
    public final HttpEntity wrapped;
    public RequestRecord request;

    public MeteredHttpEntity(HttpEntity wrapped, RequestRecord request) {
        this.wrapped = wrapped;
        this.request = request;
    }

    @Override
    public void consumeContent() throws IOException {
        try {
            wrapped.consumeContent();
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        try {
            // Each call returns a new counting stream, so byte counts are per stream and never
            // shared between calls.
            CountingInputStream ret = new CountingInputStream(wrapped.getContent());
            // This entity is the listener, so end of stream, close or a read failure all reach the
            // subclass's callbacks.
            ret.setListener(this);
            return ret;
        } catch (IOException e) {
            throw e;
        } catch (IllegalStateException e) {
            throw e;
        }
    }

    @Override
    public Header getContentEncoding() {
        return wrapped.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        return wrapped.getContentLength();
    }

    @Override
    public Header getContentType() {
        return wrapped.getContentType();
    }

    @Override
    public boolean isChunked() { return wrapped.isChunked(); }

    @Override
    public boolean isRepeatable() { return wrapped.isRepeatable(); }

    @Override
    public boolean isStreaming() {
        return wrapped.isStreaming();
    }
}
