/*
 * Eight fixed methods; only POST, PUT, PATCH and DELETE count as carrying a body.
 */
package http;

/** The request methods of the local server. */
public enum HttpMethod {
    GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE;

    public boolean allowsBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }

    /** Null for a name that is no method. */
    public static HttpMethod reverse(String name) {
        // Matching ignores case, so "post" gives POST; a null or unknown name gives null.
        for (HttpMethod m : values()) {
            if (m.name().equalsIgnoreCase(name)) return m;
        }
        return null;
    }
}
