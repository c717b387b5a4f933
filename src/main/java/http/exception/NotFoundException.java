/*
 * Signals a 404; the no-argument form formats an empty name, giving "The resource [] is not
 * found."
 */
package http.exception;

/**
 * Not Found Exception.
 */
public class NotFoundException extends HttpStatusException {
	public NotFoundException() {
		super(404, String.format("The resource [%s] is not found.", ""));
	}

	public NotFoundException(String resourceName) {
		super(404, String.format("The resource [%s] is not found.", resourceName));
	}
}
