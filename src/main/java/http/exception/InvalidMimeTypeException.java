package http.exception;

/**
 * Thrown when an invalid mime type is encountered.
 */
public class InvalidMimeTypeException extends IllegalArgumentException {

	public final String mimeType;

	/**
	 * Create a new InvalidMimeTypeException for the given mime type and message.
	 */
	public InvalidMimeTypeException(String mimeType, String message) {
		// The rejected string is kept separately so callers can read it without parsing the
		// message.
		super("Invalid mime type \"" + mimeType + "\": " + message);
		this.mimeType = mimeType;
	}

	/**
	 * Return the offending mime type.
	 */
	public String getMimeType() {
		return this.mimeType;
	}
}
