/*
 * Maps login types to their lowercase names in payloads and back, and holds display labels for
 * them.
 */
package login

object LoginTypes {
    /**
     * Saas and Invalid have no entry here, so neither can be parsed from a name.
     */
    val typeNames: Map<LoginType2, String> = mapOf(
            LoginType2.QQ to "qq",
            LoginType2.TIM to "tim",
            LoginType2.WeChat to "wechat",
            LoginType2.PhoneNumber to "phone_number",
            LoginType2.WXWork to "wxwork",
            LoginType2.More to "more",
    )
    /**
     * This is the reverse of typeNames, so "wechat" maps to WeChat.
     */
    val typesByName = typeNames.map { it.value to it.key }.toMap()
    /**
     * PhoneNumber and Saas have no label in this map.
     */
    val loginTypeName : Map<LoginType2, String> = mapOf(
            LoginType2.QQ to "QQ",
            LoginType2.TIM to "TIM",
            LoginType2.WeChat to "微信",
            LoginType2.WXWork to "企业微信",
            LoginType2.More to "其他"
    )

    /**
     * Lowercases the name first, so "WeChat" parses the same as "wechat". An unknown name returns
     * Invalid, never null.
     */
    fun parseType(name: String): LoginType2? = typesByName[name.lowercase()] ?: LoginType2.Invalid
    /**
     * Gives "" for a null type or one without a name.
     */
    fun typeName(loginType: LoginType2?): String? = typeNames[loginType] ?: ""
}
