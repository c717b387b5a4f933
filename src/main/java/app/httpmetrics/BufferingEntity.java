package app.httpmetrics;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Captures the request body on the first writeTo only. Later writes go straight to the wrapped
 * entity.
 */
public class BufferingEntity extends MeteredHttpEntity {
    // Set once the first write has been handled; later writes pass straight through
    public boolean done = false;

    public BufferingEntity(HttpEntity wrapped, RequestRecord request) {
        super(wrapped, request);
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        if (!done) {
            String contentType = null;
            long contentLength = 0L;
            try {
                // These are reset inside the try, so if the headers cannot be read the capture
                // check sees an empty type and length 0.
                contentType = "";
                contentLength = 0L;
                Header contentTypeHeader = getContentType();
                if (contentTypeHeader != null) {
                    contentType = contentTypeHeader.getValue();
                }
                contentLength = getContentLength();
                request.contentType = contentType;
                request.contentLength = contentLength;
            } catch (Exception e) {
                //couldn't get contentType or contentLength
            }

            try {
                if (ReportInfra.shouldCaptureBody(request.method, request.url, contentType, contentLength)) {
                    CapturingOutputStream cos = new CapturingOutputStream(outputStream);
                    cos.setListener(this);
                    wrapped.writeTo(cos);
                    // The copy is taken after writeTo returns, so it holds the whole body.
                    request.body = cos.getBuffer().toByteArray();
                    done = true;
                    request.report();
                } else {
                    // The flag is set before reporting, so an exception from report still keeps
                    // later writes on the plain path.
                    done = true;
                    request.report();
                    wrapped.writeTo(outputStream);
                    return;
                }

            } catch (IOException e) {
                // A failed write also counts as handled, so a retry does not try to capture again.
                done = true;
                throw e;
            }
        } else {
            wrapped.writeTo(outputStream);
        }
    }

    @Override
    public void onWriteComplete(long bytesWritten, byte[] buffer) {
        request.body = buffer;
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
