package http.exception;

/**
 * Thrown when an invalid media type is encountered.
 */
public class InvalidMediaTypeException extends IllegalArgumentException {

	public String mediaType;

	/**
	 * Create a new InvalidMediaTypeException for the given media type and message.
	 */
	public InvalidMediaTypeException(String mediaType, String message) {
		// Message quotes the rejected value, for example Invalid media type "x": reason.
		super("Invalid media type \"" + mediaType + "\": " + message);
		this.mediaType = mediaType;
	}

	/**
	 * Wraps a mime-type failure, keeping its message, cause and offending string.
	 */
	public InvalidMediaTypeException(InvalidMimeTypeException ex) {
		super(ex.getMessage(), ex);
		mediaType = ex.getMimeType();
	}

}
