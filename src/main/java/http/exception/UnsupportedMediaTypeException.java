/*
 * Signals a 415 with the media type formatted into the message; a null type prints as "null".
 */
package http.exception;

import okhttp3.MediaType;

/**
 * Unsupported Media Type Exception.
 */
public class UnsupportedMediaTypeException extends HttpStatusException {
	public UnsupportedMediaTypeException(MediaType mediaType) {
		super(415, String.format("The content type [%s] is not supported.", mediaType));
	}
}
