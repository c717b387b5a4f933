package app.dorratix

import jp.Logger2
import org.json.JSONException
import org.json.JSONObject

/**
 * A class that represents a security policy for network requests and device access.
 */
class Policy(
	val type: PolicyType,
	pattern: String,
	val behavior: String,
	val action: PolicyAction,
	private val priority: Int
): Comparable<Policy> {

    companion object PolicyFactory {

        private val LOAD_RESOURCE = "load_resource"

        val OVERRIDE_URL_LOAD = "override-url-load"

        val INTERCEPT_REQUEST = "intercept-request"

        val PERMISSION_REQUEST = "permission_request"

		/**
		 * The maximum priority value for a policy instance.
		 */
		val MAX_PRIORITY = Int.MAX_VALUE - 1

		/**
		 * Indicates the [Logger2] instance used by [Policy].
		 */
		val logger = Logger2.create("webutter.policies")

		/**
		 * Return a [Policy] with the given JSON representation.
		 */
		@JvmStatic
		fun parse(json: String): Policy? {
			try {
				val jsonData = JSONObject(json)
				// A missing or unknown type name yields null here, which rejects the whole policy
				// below.
				val type = typeFromName(jsonData.optString("type", ""))
				val pattern = jsonData.optString("pattern", "")
				val behavior = jsonData.optString("behavior", "")
				// The -1 default matches no PolicyAction code, so a missing action also rejects
				// the policy.
				val action = actionFromCode(jsonData.optInt("action", -1))
				val priority = jsonData.optInt("priority", 0)
				// Behavior comes from optString with a non-null default, so only type and action
				// can fail this check.
				if (type == null || behavior == null || action == null) {
					throw JSONException("Policy fields insufficient.")
				}
				// A URL, PARTIAL or REGEX policy with an empty or whitespace-only pattern is
				// rejected, because PARTIAL would match every URL through contains("").
				if (type != PolicyType.GLOBAL && pattern.isNullOrBlank()) {
					throw JSONException("Blank patterns are only allowed in a GLOBAL policy.")
				}
				if (type == PolicyType.REGEX) {
					try {
						Regex(pattern)
					} catch (e: IllegalArgumentException) {
						throw JSONException("Policy pattern is not a valid regex.")
					}
				}
				return Policy(type, pattern, behavior, action, priority)
			} catch (e: JSONException) {
				// Any parse or validation failure is logged and turned into a null result rather
				// than thrown.
				logger.info("Bad policy JSON: $json", throwable = e)
			}
			return null
		}

		/**
		 * Returns the [PolicyType] instance matching the specified [value] or null if not found.
		 */
		@JvmStatic
		fun typeFromName(value: String): PolicyType? {
			return PolicyType.values().firstOrNull { value == it.typeName }
		}

		/**
		 * Returns the [PolicyAction] instance matching the specified [value] or null if not found.
		 */
		@JvmStatic
		fun actionFromCode(value: Int?): PolicyAction? {
			return PolicyAction.values().firstOrNull { value == it.code }
		}

	}

    enum class PolicyType(val typeName: String) {

        GLOBAL("global"), URL( "url"), PARTIAL("partial"), REGEX("regex");

        override fun toString(): String {
            return typeName
        }

    }

    enum class PolicyAction(val code: Int) {

        GRANT(0), PENDING(1), DENY(2);

    }

    /**
     * Lazily compiled form of [pattern] used by [PolicyType.REGEX] policies.
     */
    private var compiledRegex: Regex? = null

    /**
     * Indicates the conditions for this policy.
     */
     val pattern : String

    init {
        // A GLOBAL policy always stores an empty pattern, whatever was passed in, so two GLOBAL
        // policies differ only in behavior for compareTo.
        this.pattern = if (type == PolicyType.GLOBAL) "" else pattern
    }

    /**
     * Returns `true` if this [Policy] applies to the specified [url] value and `false` otherwise.
     */
    fun matches(url: String?): Boolean {
        // Null or empty URLs never match, including for GLOBAL policies.
        if (url.isNullOrEmpty()) {
            return false
        }
        return when(type) {
            PolicyType.GLOBAL -> true
            PolicyType.URL -> (url == this.pattern)
            PolicyType.PARTIAL -> url.contains(this.pattern)
            PolicyType.REGEX -> {
                val regex = getCompiledRegex()
                // The whole URL must match; a regex that hits only part of it returns false.
                regex.matches(url)
            }
            else -> throw RuntimeException("should not be here.")
        }
    }

    /**
     * Compares this [Policy] and [other] by [type], then [behavior], then [pattern].
     */
    override fun compareTo(other: Policy): Int {
        // Priority and action are not compared, so two policies that differ only in those compare
        // as equal.
        return compareValuesBy(this, other, Policy::type, Policy::behavior, Policy::pattern)
    }

    /**
     * Returns the compiled regex for the [pattern] of this policy, compiling it on first use.
     */
    fun getCompiledRegex(): Regex {
        if (this.compiledRegex == null) {
            // Compiling happens on first use, so an invalid REGEX pattern that did not come through
            // parse throws here.
            this.compiledRegex = Regex(this.pattern)
        }
        return this.compiledRegex!!
    }

	/**
	 * Returns a JSON representation of this policy instance.
	 */
	fun describe(): String {
		// Values are inserted without JSON escaping, so a pattern containing a quote or backslash
		// gives output that parse cannot read back.
		return "{\"type\":\"$type\", \"pattern\":\"$pattern\", \"behavior\":\"$behavior\", " +
			"\"action\":${action.code},\"priority\":$priority}"
	}

	/**
	 * Returns a JSON representation of this policy instance.
	 */
	override fun toString(): String {
		return describe()
	}

}
