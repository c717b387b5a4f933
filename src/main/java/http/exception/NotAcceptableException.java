/*
 * Signals a 406 with a fixed message and no cause.
 */
package http.exception;

/**
 * Not Acceptable Exception.
 */
public class NotAcceptableException extends HttpStatusException {
	public NotAcceptableException() {
		super(406, "Could not find acceptable representation.");
	}
}
