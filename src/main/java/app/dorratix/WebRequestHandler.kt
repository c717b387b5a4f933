package app.dorratix

import web.controller.ControllerModule

/**
 * A class specification for classes that handle requests and permissions.
 */
interface WebRequestHandler : ControllerModule {

	/**
	 * Determines whether or not to load the specified [url] in the backing [Webutter].
	 */
	fun shouldLoadUrl(url: String, loader: Callback2?): Boolean

	/**
	 * Processes the network [request] for the backing [Webutter] and returns a [WebResponse].
	 */
	fun interceptRequest(request: WebRequest): WebResponse?

	/**
	 * Processes the permission [request] for the backing [Webutter].
	 */
	fun requestPermission(request: WebPermission): Boolean

	/**
	 * Processes the file chooser [request] for the backing [Webutter] and returns a [Boolean].
	 */
	fun handleRequest(request: FileChooserParams): Boolean

	/**
	 * Updates this [WebRequestHandler] instance with any applicable filters.
	 */
	fun enableRequestFilters(
		urlFilter: ((String) -> Boolean)? = null,
		requestFilter: ((WebRequest) -> WebResponse?)? = null,
		urlObserver: ((String) -> Unit)? = null,
		permissionFilter: ((WebPermission) -> Boolean)? = null,
		chooserFilter: ((FileChooserParams) -> Boolean)? = null
	)

	/**
	 * Retracts a filter for the specified [url] value.
	 */
	fun removeUrl(url: String)

	/**
	 * Removes any applicable filters from this [WebRequestHandler] instance.
	 */
	fun disableRequestFilters(
		urlFilter: ((String) -> Boolean)? = null,
		requestFilter: ((WebRequest) -> WebResponse?)? = null,
		urlObserver: ((String) -> Unit)? = null,
		permissionFilter: ((WebPermission) -> Boolean)? = null,
		chooserFilter: ((FileChooserParams) -> Boolean)? = null
	)

}
