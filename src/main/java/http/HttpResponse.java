/*
 * Handlers set status and headers here; nothing in this interface writes a body.
 */
package http;

/** The answer the local server sends; a handler may set its status and headers. */
public interface HttpResponse {
    void setStatus(int code);

    void setHeader(String name, String value);
}
