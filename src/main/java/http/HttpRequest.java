/*
 * Gives handlers the path and method used for routing, plus attributes, query parameters, headers
 * and raw body bytes.
 */
package http;

/** A request the local server received. */
public interface HttpRequest {
    Object getAttribute(String name);

    String getPath();

    HttpMethod getMethod();

    /** Null for a query parameter that is not there. */
    String getParameter(String name);

    String getHeader(String name);

    /** The raw body; empty when there is none. */
    byte[] getBody();
}
