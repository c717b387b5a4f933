/*
 * A mutable holder for a web resource reply, with a getter and setter for each of six fields. The
 * status defaults to 200 with reason OK, and the other fields stay null until set.
 */
package web;

import java.io.InputStream;
import java.util.Map;

/** A resource answer of the local-edit interceptors, handed to the web view as it is. */
public class Response {
    private String mimeType;
    private String encoding;
    private int statusCode = 200;
    private String reasonPhrase = "OK";
    private Map<String, String> headers;
    private InputStream body;

    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public void setEncoding(String encoding) { this.encoding = encoding; }
    /**
     * Code and reason are set in one call, so a new code never keeps a stale phrase.
     */
    public void setStatus(int statusCode, String reasonPhrase) { this.statusCode = statusCode; this.reasonPhrase = reasonPhrase; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public void setBody(InputStream body) { this.body = body; }
    public String getMimeType() { return mimeType; }
    public String getEncoding() { return encoding; }
    public int getStatusCode() { return statusCode; }
    public String getReasonPhrase() { return reasonPhrase; }
    /**
     * The headers and the body are handed out as the stored references, not copied, so reading the
     * stream consumes the one the setter stored.
     */
    public Map<String, String> getResponseHeaders() { return headers; }
    public InputStream getData() { return body; }
}
