/*
 * Subclasses supply the route map. findHandler walks it for each request and returns the first
 * handler whose matcher accepts the path and method.
 */
package handler;

import http.HttpRequest;
import java.util.Map;
import mapping.RequestMatcher;

/** A set of routes: the local server asks it for the handler of a request. */
public abstract class HandlerAdapter {
    public abstract Map<RequestMatcher, RequestHandler> getHandlers();

    /** Null when no route takes the request's path and method. */
    public RequestHandler findHandler(HttpRequest request) {
        // When routes overlap, the map's iteration order decides which one wins.
        for (Map.Entry<RequestMatcher, RequestHandler> e : getHandlers().entrySet()) {
            if (e.getKey().matches(request.getPath(), request.getMethod())) return e.getValue();
        }
        return null;
    }
}
