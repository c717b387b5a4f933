/*
 * Builds a 500 error; for example, "db down" becomes "Server internal error, db down." The cause
 * form omits the cause's own message.
 */
package http.exception;

/**
 * Internal Server Error Exception.
 */
public class InternalServerErrorException extends HttpStatusException {
	public InternalServerErrorException(String message) {
		super(500, String.format("%s, %s.", "Server internal error", message));
	}

	public InternalServerErrorException(Throwable cause) {
		super(500, String.format("%s.", "Server internal error"), cause);
	}
}
