/*
 * Builds a QQ open-login ticket, the one chosen when isOpenLogin is true, and keeps an accessToken
 * next to the usual ids. The session key is tinyID and the token is uid.
 */
package login

class QQLoginTicket : LoginTicket2() {
    lateinit var tinyID: String
    lateinit var uid: String
    lateinit var uidKey: String
    lateinit var accessToken: String
    private var type: LoginType2 = LoginType2.QQ

    override fun getSessionKey(): String = tinyID

    override fun getUserInfo(): LoginType2 = type

    override fun getToken(): String = uid

    companion object {
        fun create(payload: Map<String, Any?>?): QQLoginTicket? {
            return QQLoginTicket().fromMap(payload)
        }
    }

    /**
     * Unlike the other tickets, this one never reads createdTime, so subCode keeps whatever value
     * LoginTicket2 starts with. A null payload returns null and leaves the lateinit fields unset,
     * so they throw if read. Missing strings are stored as "".
     */
    fun fromMap(payload: Map<String, Any?>?): QQLoginTicket? {
        payload ?: return null
        uid = payload["uid"] as String? ?: ""
        uidKey = payload["uidKey"] as String? ?: ""
        tinyID = payload["tinyID"] as String? ?: ""
        mainCode = getInt(payload, "expirationTime")
        accessToken = payload["accessToken"] as String? ?: ""
        fillLoginCookies(payload["loginCookies"])
        return this
    }
}
