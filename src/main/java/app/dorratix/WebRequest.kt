package app.dorratix

/**
 * Represents an outgoing network request for the current page in the backing [Webutter].
 */
class WebRequest(
	val url: String,
	private val headers: Map<String, String>?
) {

	/**
	 * Returns a [Map] representation of this instance.
	 */
	fun toMap(): Map<String, Any?> {
		return mapOf(
			"url" to url,
			"headers" to (headers ?: mapOf<String, String>())
		)
	}

	/**
	 * Returns `true` if [other] is equal to this instance.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is WebRequest) {
			return false
		}
		if (url != other.url) {
			return false
		}
		if (headers != other.headers) {
			return false
		}
		return true
	}

	/**
	 * Returns the hash code value for this object.
	 */
	override fun hashCode(): Int {
		var result = url.hashCode()
		result = 31 * result + (headers?.hashCode() ?: 0)
		return result
	}

	/**
	 * Returns the string representation of this instance.
	 */
	override fun toString(): String {
		return "WebRequest(url=$url, headers=$headers)"
	}

}
