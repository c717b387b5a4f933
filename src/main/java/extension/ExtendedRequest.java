package extension;

import http.HttpRequest;

/** A request with more than the base members; the local server's requests are plain. */
public interface ExtendedRequest extends HttpRequest {
}
