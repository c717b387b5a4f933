/*
 * Signals an HTTP 400 with a message and the underlying cause.
 */
package http.exception;

/**
 * Bad Request Exception.
 */
public class BadRequestException extends HttpStatusException {
	public BadRequestException(String message, Throwable e) {
		super(400, message, e);
	}
}
