/*
 * Holds one key/value entry with its domain, path and secret flag, built from a decoded JSON map.
 */
package login

class LoginTicket(
    open val key: String?,
    open val value: String?,
    open val domain: String?,
    open var path: String?,
    open var secret: Boolean?
) {
    companion object Factory {
        /**
         * Missing keys become null; a value of the wrong type, such as a number for "key", throws
         * ClassCastException.
         */
        fun fromMap(json: Map<String, Any?>): LoginTicket {
            return LoginTicket(
                json["key"] as String?,
                json["value"] as String?,
                json["domain"] as String?,
                json["path"] as String?,
                json["secret"] as Boolean?
            )
        }
    }
}
