/*
 * Builds a WeChat ticket in which uid and tinyID hold the same value, and the session key and
 * token both resolve to it. create never returns null, which matters because LoginHelper casts to
 * this class.
 */
package login

class WeChatLoginTicket: LoginTicket2() {
    lateinit var tinyID: String
    lateinit var uid: String
    lateinit var signature: String
    lateinit var accessSignature: String
    lateinit var domain: String
    lateinit var domainId: String
    private var type: LoginType2 = LoginType2.WeChat

    override fun getSessionKey(): String = tinyID

    override fun getUserInfo(): LoginType2 = type

    override fun getToken(): String = uid

    companion object {
        fun create(payload: Map<String, Any?>?): WeChatLoginTicket {
            return WeChatLoginTicket().fromMap(payload)
        }
    }

    /**
     * For a null payload this still returns the object, but its lateinit fields stay unset, so
     * reading any of them throws UninitializedPropertyAccessException.
     */
    fun fromMap(payload: Map<String, Any?>?): WeChatLoginTicket {
        payload ?: return this
        // uid is filled from tinyID
        uid = payload["tinyID"] as String? ?: ""
        signature = payload["signature"] as String? ?: ""
        tinyID = payload["tinyID"] as String? ?: ""
        // Both signature fields read the same "signature" key, so they always match.
        accessSignature = payload["signature"] as String? ?: ""
        domain = payload["domain"] as String? ?: ""
        // The key is spelled "domainID" here, while the field is domainId.
        domainId = payload["domainID"] as String? ?: ""
        // Only createdTime is read, so mainCode is left as LoginTicket2 starts it.
        subCode = getInt(payload, "createdTime")
        fillLoginCookies(payload["loginCookies"])
        return this
    }
}
