/*
 * Builds a QQ ticket from a key-based payload, one without isOpenLogin set to true. It keeps the
 * uid, the tinyID and the uin with its three keys. The session key is tinyID and the token is uid.
 */
package login

class QQKeyLoginTicket: LoginTicket2() {
    lateinit var tinyID: String
    lateinit var uid: String
    lateinit var uidKey: String
    lateinit var uin: String
    lateinit var psKey: String
    lateinit var lsKey: String
    lateinit var sKey: String

    private var type: LoginType2 = LoginType2.QQ

    override fun getSessionKey(): String = tinyID

    override fun getUserInfo(): LoginType2 = type

    override fun getToken(): String = uid

    companion object {
        fun create(payload: Map<String, Any?>?): QQKeyLoginTicket? {
            return QQKeyLoginTicket().fromMap(payload)
        }
    }

    /**
     * A null payload returns null and leaves every lateinit field unset, so reading one later
     * would throw. Any non-String value under these keys fails the String? cast. A missing key is
     * stored as "", so later code must check for empty strings, not null. Both time codes and the
     * login cookies are copied as well.
     */
    fun fromMap(payload: Map<String, Any?>?): QQKeyLoginTicket? {
        payload ?: return null
        uid = payload["uid"] as String? ?: ""
        uidKey = payload["uidKey"] as String? ?: ""
        tinyID = payload["tinyID"] as String? ?: ""
        uin = payload["uin"] as String? ?: ""
        psKey = payload["psKey"] as String? ?: ""
        lsKey = payload["lsKey"] as String? ?: ""
        sKey = payload["sKey"] as String? ?: ""
        mainCode = getInt(payload, "expirationTime")
        subCode = getInt(payload, "createdTime")
        fillLoginCookies(payload["loginCookies"])
        return this
    }
}
