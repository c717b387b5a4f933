/*
 * Looks up the token for a login ticket and the cached VIP level of the last user. getToken picks
 * a value from the ticket by the type the ticket reports, and getVipLevel reads the level from
 * MMKV storage and falls back to 1.
 */
package login

import com.tencent.mmkv.MMKV
import org.json.JSONObject

object LoginHelper {
    /**
     * Returns null when there is no ticket, when the ticket reports no type, or when the type is
     * one without a branch here (TIM, Saas, More, Invalid). The QQ, WeChat and WXWork branches
     * return the session key, which is tinyID in every ticket class shown. The PhoneNumber branch
     * returns uid instead. The casts need the ticket to match the type it reports, or a
     * ClassCastException is thrown.
     */
    fun getToken(currentUser: LoginTicket2?): String? {
        currentUser ?: return null
        currentUser.getUserInfo() ?: return null
        return when (currentUser.getUserInfo()) {
            LoginType2.QQ -> currentUser.getSessionKey()
            LoginType2.WeChat -> (currentUser as WeChatLoginTicket).getSessionKey()
            LoginType2.PhoneNumber -> (currentUser as PhoneLoginTicket).getToken()
            LoginType2.WXWork -> (currentUser as WxWorkLoginTicket).getSessionKey()
            else -> null
        }
    }

    /**
     * First reads the last user id from the default store, then opens that user's own store. An
     * empty id or an empty profile gives 1. Reading result.all.info.vip_level gives 0 when the key
     * is missing, and 0 is turned into 1 as well. So a stored level of 3 returns 3, and an absent
     * one returns 1.
     */
    fun getVipLevel(): Int {
        val defaultLevel = 1
        var lastUserId: String = MMKV.defaultMMKV().getString("GarlaRiaFlutterLastUserId", "") ?: ""
        if (lastUserId.isEmpty()) return defaultLevel
        val profileString = MMKV.mmkvWithID(lastUserId).getString("profile_key_vip", "") ?: ""
        if (profileString.isEmpty()) return defaultLevel
        val level = JSONObject(profileString).optJSONObject("result")
                ?.optJSONObject("all")?.optJSONObject("info")?.optInt("vip_level") ?: defaultLevel
        return if (level != 0) level else defaultLevel
    }
}
