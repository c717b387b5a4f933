package app.httpmetrics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects what is known about one request until it is reported.
 */
public class RequestRecord {
    public String url = "";
    public String method = "GET";
    public byte[] body = null;
    public Map<String, List<String>> headers = new HashMap<>();
    public String contentType = "";
    public long contentLength = 0;

    public void report() {
        try {
            String service = null;

            // Only http and https URLs are reported. Any other URL, including the default empty
            // one, is dropped silently.
            if (url.startsWith("https://")) {
                service = "HTTPS";
            } else if (url.startsWith("http://")) {
                service = "HTTP";
            }

            if (service != null)
                ReportInfra.recordRequest(service, url, headers, body, System.currentTimeMillis(), "HttpClient", contentType, contentLength);
        } catch (Exception e) {
            // Any failure while reporting is rethrown unchecked, so it reaches the caller of
            // report.
            throw new RuntimeException(e);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
