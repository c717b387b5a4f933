package app.dorratix

/**
 * Represents the necessary permissions required by the current page in the backing [Webutter].
 */
class WebPermission(
	val origin: String,
	val permissions: List<String>,
	private val block: ((List<String>, Boolean) -> Unit)?
) {

	companion object

	/**
	 * Invokes [block] with the granted permissions and retain flag read from [result].
	 */
	fun handleResult(result: Map<String, Any?>?) {
		// A null or empty result still calls the callback, with no permissions and no retain flag,
		// so the caller is always answered.
		if (result.isNullOrEmpty()) {
			block?.invoke(listOf(), false)
			return
		}
		// A missing or wrongly typed "granted" entry becomes an empty list, and a missing or
		// wrongly typed "retain" entry becomes false.
		val permissions = result.get("granted") as? List<String> ?: listOf()
		val persist = result.get("retain") as? Boolean ?: false
		block?.invoke(permissions, persist)
	}

	fun resolve(permissions: List<String>, persist: Boolean) {
		block?.invoke(permissions, persist)
	}

	/**
	 * Returns a [Map] representation of this instance.
	 */
	fun toMap(): Map<String, Any?> {
		return mapOf(
			"origin" to origin,
			"permissions" to permissions
		)
	}

	/**
	 * Responds with empty data or an optional flag to persist the selection.
	 */
	fun respond(persist: Boolean = false) {
		// Answers with an empty permission list, which grants nothing.
		block?.invoke(listOf(), persist)
	}

	/**
	 * Resolves this [WebPermission] instance with all permissions and the given flag.
	 */
	fun resolveWithPermissions(flag: Boolean = false) {
		// Grants every permission that was requested.
		resolve(permissions, flag)
	}

	/**
	 * Returns `true` if [other] is equal to this instance.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is WebPermission) {
			return false
		}
		if (origin != other.origin) {
			return false
		}
		if (permissions != other.permissions) {
			return false
		}
		// The callback takes part in equality, so two requests with the same origin and
		// permissions but different callbacks are not equal.
		if (block != other.block) {
			return false
		}
		return true
	}

	/**
	 * Returns the hash code value for this object.
	 */
	override fun hashCode(): Int {
		var result = origin.hashCode()
		result = 31 * result + permissions.hashCode()
		result = 31 * result + (block?.hashCode() ?: 0)
		return result
	}

	/**
	 * Returns the string representation of this instance.
	 */
	override fun toString(): String {
		return "WebPermission(origin=$origin, permissions=$permissions, block=$block)"
	}

}
