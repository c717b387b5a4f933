/*
 * Subclasses implement handle and read the four final fields, set once in the constructor; host is
 * an untyped Object.
 */
package handler;

import app.config2.RequestConfig;
import java.util.Collections;
import java.util.Map;
import mapping.RequestFilter;
import mapping.RequestMatcher;

/** A route's handler with its matcher, filter and config. */
public abstract class MappingHandler implements RequestHandler {
    protected final Object host;
    protected final RequestMatcher matcher;
    protected final RequestFilter filter;
    protected final RequestConfig config;

    public MappingHandler(Object host, RequestMatcher matcher, RequestFilter filter, RequestConfig config) {
        this.host = host;
        this.matcher = matcher;
        this.filter = filter;
        this.config = config;
    }

    /** The path's variables; the local-edit routes have none. */
    protected Map<String, String> resolvePath(String path) {
        // Collections.emptyMap is immutable, so a caller that adds to the result gets
        // UnsupportedOperationException; subclasses override this method to supply real variables.
        return Collections.emptyMap();
    }
}
