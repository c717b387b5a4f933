/*
 * Base runtime exception that carries the HTTP status code fixed by each subclass, with an
 * optional cause.
 */
package http.exception;

/**
 * Http Status Exception.
 */
public class HttpStatusException extends RuntimeException {
	public int statusCode;

	public HttpStatusException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public HttpStatusException(int statusCode, String message, Throwable e) {
		super(message, e);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
