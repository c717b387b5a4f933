/*
 * Keeps a bounded in-memory list of request lines for the monitor and logs each one.
 * shouldCaptureBody decides beforehand whether a body may be included; recordRequest builds one
 * line per request.
 */
package app.httpmetrics;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Where metered requests are recorded for the privacy monitor: the last requests seen (service,
 * URL, size and, for small text bodies, the body), logged as they arrive.
 */
public class ReportInfra {
    /**
     * Once 100 lines are held, each new one drops the oldest.
     */
    public static final int MAX_RECORDS = 100;
    public static final int MAX_BODY = 64 * 1024;
    /**
     * A synchronised list; the block below also locks it, so the size check, removal and add
     * happen as one step.
     */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<>());

    public static boolean shouldCaptureBody(String method, String url, String contentType, long contentLength) {
        boolean sendsBody = "POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method);
        // contentType must be non-null; "application/json" and "text/plain" pass, "image/png" does
        // not.
        boolean text = contentType != null && (contentType.contains("json") || contentType.startsWith("text/") || contentType.contains("form"));
        return sendsBody && text && contentLength <= MAX_BODY;
    }

    public static void recordRequest(String service, String url, Map<String, List<String>> headers, byte[] body,
                                     long time, String source, String contentType, long contentLength) {
        String line = service + " " + url + " from=" + source + " type=" + contentType + " length=" + contentLength
                + (body == null ? "" : " body=" + new String(body, 0, Math.min(body.length, MAX_BODY)));
        Log.i("ReportInfra", line);
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) records.remove(0);
            records.add(line);
        }
    }
}
