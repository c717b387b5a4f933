/*
 * Implementations may throw any Throwable and may set the status and headers on the response.
 */
package handler;

import app.result.Result;
import http.HttpRequest;
import http.HttpResponse;

/** Answers the requests of one route. */
public interface RequestHandler {
    Result handle(HttpRequest request, HttpResponse response) throws Throwable;
}
