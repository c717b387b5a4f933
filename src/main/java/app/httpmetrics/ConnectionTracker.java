/*
 * Meters one HttpURLConnection for the privacy monitor. trackStage at stage 2 copies the request
 * headers and content type; at stage 4 it builds a RequestRecord and reports it. wrapOutputStream
 * and wrapErrorStream place counting or capturing streams between the caller and the connection,
 * and those streams call back into this tracker as its StreamListener. Only onWriteComplete keeps
 * anything, the captured body. Stage 2 must come before the connection is made, or the headers can
 * no longer be read.
 */
package app.httpmetrics;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Follows one metered connection through its stages (2 = connecting, 4 = response read) and
 * records the request once, with the body written through wrapOutputStream when it was captured.
 */
public class ConnectionTracker implements StreamListener {
    public final String url;
    /**
     * Starts as GET; the caller sets it when the request uses another method.
     */
    public String method = "GET";
    private Map<String, List<String>> headers;
    private String contentType = "";
    private byte[] body;
    /**
     * Set once the record is made, so later stage-4 calls are ignored.
     */
    private boolean recorded;

    public ConnectionTracker(String url) {
        this.url = url;
    }

    public void trackStage(int stage, HttpURLConnection connection) {
        // Headers are copied only the first time stage 2 is seen.
        if (stage == 2 && headers == null) {
            try {
                // Throws IllegalStateException once connected; the catch leaves headers null and
                // contentType empty.
                headers = connection.getRequestProperties();
                String type = connection.getRequestProperty("Content-Type");
                if (type != null) contentType = type;
            } catch (IllegalStateException alreadyConnected) {
                // the request headers can no longer be read
            }
        } else if (stage == 4) {
            record(connection);
        }
    }

    public OutputStream wrapOutputStream(HttpURLConnection connection) throws java.io.IOException {
        // Calls getOutputStream, which connects the request, so stage 2 must already have run.
        CapturingOutputStream out = new CapturingOutputStream(connection.getOutputStream());
        out.listener = this;
        return out;
    }

    public InputStream wrapErrorStream(HttpURLConnection connection) {
        InputStream error = connection.getErrorStream();
        // With no error stream, for example on a successful answer, null is returned rather than a
        // wrapper.
        if (error == null) {
            return null;
        }
        CountingInputStream in = new CountingInputStream(error);
        in.listener = this;
        return in;
    }

    /**
     * Synchronized with the flag so that two threads reaching stage 4 still record only once.
     */
    private synchronized void record(HttpURLConnection connection) {
        if (recorded) {
            return;
        }
        recorded = true;
        RequestRecord record = new RequestRecord();
        record.url = url;
        record.method = method;
        if (headers != null) record.headers = headers;
        record.contentType = contentType;
        // The length is the captured body's size, 0 when nothing was written through the wrapper.
        record.contentLength = body == null ? 0 : body.length;
        // The body is attached only for small text POST or PUT bodies; a 2 KB JSON POST keeps it,
        // while a GET never does.
        if (ReportInfra.shouldCaptureBody(method, record.url, record.contentType, record.contentLength)) {
            record.body = body;
        }
        record.report();
    }

    @Override
    public void onWriteComplete(long bytesWritten, byte[] body) {
        // Keeps the latest captured body; it appears in the record only if writing finished before
        // stage 4.
        this.body = body;
    }

    @Override
    public void onWriteError(long bytesWritten) {
    }

    @Override
    public void onReadError(long bytesRead) {
    }

    @Override
    public void onReadComplete(long bytesRead) {
    }
}
