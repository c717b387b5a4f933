/*
 * Builds a phone-number login ticket from a payload map. Missing string keys become "", so each
 * lateinit field is set once fromMap gets a map. The session key is tinyID and the token is uid.
 * For a null payload, create returns null.
 */
package login

class PhoneLoginTicket: LoginTicket2() {
    lateinit var tinyID: String
    lateinit var uid: String
    lateinit var uidKey: String
    private var type: LoginType2 = LoginType2.PhoneNumber

    override fun getSessionKey(): String = tinyID

    override fun getUserInfo(): LoginType2 = type

    override fun getToken(): String = uid

    companion object {
        fun create(payload: Map<String, Any?>?): PhoneLoginTicket? {
            return PhoneLoginTicket().fromMap(payload)
        }
    }
    fun fromMap(payload: Map<String, Any?>?): PhoneLoginTicket? {
        payload ?: return null
        uid = payload["uid"] as String? ?: ""
        uidKey = payload["uidKey"] as String? ?: ""
        tinyID = payload["tinyID"] as String? ?: ""
        // Fills mainCode from expirationTime and subCode from createdTime. The same mapping is
        // used in the other ticket classes.
        mainCode = getInt(payload, "expirationTime")
        subCode = getInt(payload, "createdTime")
        fillLoginCookies(payload["loginCookies"])
        return this
    }
}
