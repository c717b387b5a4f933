/*
 * Holds a route's path, method and mime lists, of which matches consults only the first two.
 */
package mapping;

import http.HttpMethod;

/** Which requests a route takes: its paths and methods (the mime types are what it answers with). */
public class RequestMatcher {
    private PathMapping paths = new PathMapping();
    private MethodMapping methods = new MethodMapping();
    private MimeMapping mimeTypes = new MimeMapping();

    public void setPaths(PathMapping paths) { this.paths = paths; }

    public void setMethods(MethodMapping methods) { this.methods = methods; }

    public void setMimeTypes(MimeMapping mimeTypes) { this.mimeTypes = mimeTypes; }

    public MimeMapping getMimeTypes() { return mimeTypes; }

    public boolean matches(String path, HttpMethod method) {
        // Lookups are exact and case-sensitive: with paths [/a] and methods [GET], (/a, GET)
        // matches but /a/ does not, nor does a null method; empty lists match nothing.
        return paths.paths.contains(path) && method != null && methods.methods.contains(method.name());
    }
}
