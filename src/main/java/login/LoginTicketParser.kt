/*
 * Turns a login payload map into the ticket class that matches its "type" entry. A null payload, a
 * missing type, or a type with no branch gives null.
 */
package login

object LoginTicketParser {
    fun parse(payload: Map<String, Any?>?): LoginTicket2? {
        payload ?: return null
        payload["type"] ?: return null
        // The "type" value must be a String, or the cast throws. An unknown name becomes Invalid
        // and falls to else. TIM and More do have names, yet they also return null here.
        return when (LoginTypes.parseType(payload["type"] as String)) {
            LoginType2.QQ -> {
                // Only a Boolean true selects QQLoginTicket. Any other value, or a missing key,
                // builds a QQKeyLoginTicket.
                if (payload["isOpenLogin"] == true) return QQLoginTicket.create(payload)
                return QQKeyLoginTicket.create(payload)
            }

            LoginType2.WeChat -> WeChatLoginTicket.create(payload)
            LoginType2.PhoneNumber -> PhoneLoginTicket.create(payload)
            LoginType2.WXWork -> WxWorkLoginTicket.create(payload)
            else -> null
        }
    }
}
