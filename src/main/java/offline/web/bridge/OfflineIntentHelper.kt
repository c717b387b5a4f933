/*
 * Moves the offline SDK's account session between an Intent and the SDK. writeToIntent copies the
 * uid, user agent, cookies, pad flag and main domain into extras. setupFromIntent reads the same
 * extra keys back and logs the account in through coreAPI.onAccountLogin. The two methods share
 * the key names, so a key renamed on one side must be renamed on the other.
 */
package offline.web.bridge

import android.content.Intent
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.UserInfoManager
import com.tencent.tdocsdk.web.DomainManager
import offline.JsonConverter
import offline.getClassTag
import offline.truncate
import org.json.JSONObject

object OfflineIntentHelper {

    fun setupFromIntent(intent: Intent) {
        // Returns early once a uid is set, so an SDK that is already logged in is not logged in
        // again from intent data.
        if (OfflineSDK.uid.isNotEmpty()) return

        // A missing string extra becomes an empty string rather than null.
        val uin = intent.getStringExtra("arg_uin") ?: ""
        val domain = intent.getStringExtra("arg_domain") ?: ""
        OfflineSDK.logger.i(
            "tdocOfflineSdk_${getClassTag(this)}",
            "offline sdk not setup, do setup for uin:$uin".truncate()
        )
        // Each cookie entry must be a JSON object string, as writeToIntent writes it. A missing
        // array gives an empty list, while a malformed entry makes JSONObject throw.
        val cookieSet = intent.getStringArrayExtra("arg_cookies")
            ?.map { it -> JsonConverter.toMap(JSONObject(it)) as Map<String, String> } ?: listOf<Map<String, String>>()
        // The sixth parameter is left at its default value
        OfflineSDK.coreAPI.onAccountLogin(
            domain,
            uin,
            cookieSet,
            intent.getStringExtra("arg_ua") ?: "",
            intent.getBooleanExtra("arg_is_pad", false),
            enablePreloadFlag = 2,
        )
    }

    fun writeToIntent(intent: Intent) {
        intent.putExtra("arg_uin", OfflineSDK.uid)
        intent.putExtra("arg_ua", OfflineSDK.getManager(UserInfoManager::class.java).defaultUA)
        intent.putExtra("arg_cookies",
            OfflineSDK.getManager(UserInfoManager::class.java).defaultCookies
                .map { JSONObject(it).toString() }
                .toTypedArray()
        )
        intent.putExtra("arg_is_pad", OfflineSDK.isPad)
        intent.putExtra("arg_domain", OfflineSDK.getManager(DomainManager::class.java).mainDomain)
    }
}
