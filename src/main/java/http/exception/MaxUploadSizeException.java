/*
 * Signals a 413; for example, a maxSize of 1024 gives "Maximum upload size of 1024 bytes
 * exceeded".
 */
package http.exception;

/**
 * Max Upload Size Exception.
 */
public class MaxUploadSizeException extends HttpStatusException {
	public final long maxSize;

	public MaxUploadSizeException(long maxSize, Throwable e) {
		super(413, "Maximum upload size of " + maxSize + " bytes exceeded", e);
		this.maxSize = maxSize;
	}
}
