package http.exception;

import java.util.List;

import http.HttpMethod;

/**
 * Method Not Allowed Exception.
 */
public class MethodNotAllowedException extends HttpStatusException {
	/**
	 * Left null unless setAllowedMethods is called after construction.
	 */
	public List<HttpMethod> allowedMethods;

	public MethodNotAllowedException(HttpMethod method) {
		// Needs a non-null method, since name() is called on it.
		super(405, String.format("The request method [%s] is not supported.", method.name()));
	}

	public List<HttpMethod> getAllowedMethods() {
		return allowedMethods;
	}

	public void setAllowedMethods(List<HttpMethod> allowedMethods) {
		this.allowedMethods = allowedMethods;
	}
}
