/*
 * Builds a WeCom (WXWork) ticket from a payload. Besides the ids it keeps the corp id, the work
 * session key and how long that key lasts, and a version. It also copies both login cookies and
 * drive cookies. As in the WeChat ticket, uid is a copy of tinyID, so the session key and token
 * are the same value.
 */
package login

class WxWorkLoginTicket: LoginTicket2() {
    lateinit var tinyID: String
    lateinit var uid: String
    lateinit var openUserId: String
    lateinit var corpId: String
    lateinit var tinyIdSig: String
    lateinit var workSessionKey: String
    var sessionKeyExpiresIn = 0
    lateinit var workId: String
    lateinit var tinyIdSigAlt: String
    var version = 0
    private var type: LoginType2 = LoginType2.WXWork

    override fun getSessionKey(): String = tinyID

    override fun getUserInfo(): LoginType2 = type

    override fun getToken(): String = uid

    /**
     * A WeCom ticket is usable only with its corp id and work session key.
     */
    fun isInValidTicketWithMap(): Boolean = corpId.isNotEmpty() && workSessionKey.isNotEmpty()

    companion object {
        fun create(payload: Map<String, Any?>?): WxWorkLoginTicket? {
            return WxWorkLoginTicket().fromMap(payload)
        }
    }

    /**
     * A null payload returns null. Otherwise every string field is set, with "" for a missing key.
     */
    fun fromMap(payload: Map<String, Any?>?): WxWorkLoginTicket? {
        payload ?: return null
        // uid is filled from tinyID
        uid = payload["tinyID"] as String? ?: ""
        tinyIdSig = payload["tinyIdSig"] as String? ?: ""
        tinyID = payload["tinyID"] as String? ?: ""
        workId = payload["workId"] as String? ?: ""
        corpId = payload["corpId"] as String? ?: ""
        // Both signature fields read the "tinyIdSig" key, so they always match.
        tinyIdSigAlt = payload["tinyIdSig"] as String? ?: ""
        // Stored as workSessionKey, so getSessionKey keeps returning tinyID and not this value.
        workSessionKey = payload["sessionKey"] as String? ?: ""
        openUserId = payload["openUserId"] as String? ?: ""
        sessionKeyExpiresIn = getInt(payload, "sessionKeyExpiresIn")
        mainCode = getInt(payload, "expirationTime")
        subCode = getInt(payload, "createdTime")
        fillLoginCookies(payload["loginCookies"])
        fillDriveCookies(payload["driveCookies"])
        // Passes 1 as the default version, so a payload with no version key keeps version at 1
        // instead of the field's initial 0.
        version = getIntOrDefault(payload, "version", 1)
        return this
    }
}
