/*
 * Wraps XGPushManager account and token calls and reads a notification's custom content, which
 * arrives as an intent extra or as a query parameter of the activity URI, then flattens that JSON
 * into a Bundle.
 */
package app.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tencent.android.tpush.XGPushManager
import org.json.JSONObject

/**
 * Helpers around the XG push SDK: the notification extras and the account binding.
 */
object PushUtils {
    /**
     * Serves as both the intent extra key and the URI query parameter name.
     */
    private const val CUSTOM_CONTENT = "custom_content"

    /** A tapped push notification opens its activity with the message's custom content. */
    @JvmStatic
    fun isNotificationIntent(intent: Intent?): Boolean = intent?.hasExtra(CUSTOM_CONTENT) == true

    /** The custom content carried as a query parameter of the notification's activity URI. */
    @JvmStatic
    fun getCustomContentJson(activity: String?): String? {
        // Null or empty input returns null without parsing.
        if (activity.isNullOrEmpty()) return null
        // Any parse failure yields null, and so does a URI without the parameter.
        return runCatching { Uri.parse(activity).getQueryParameter(CUSTOM_CONTENT) }.getOrNull()
    }

    /** The fields of the custom-content JSON; empty when it is missing or not JSON. */
    @JvmStatic
    fun parseCustomContentJson(json: String?): Bundle {
        val fields = Bundle()
        // Null input is parsed as empty text, which JSONObject rejects, so it also yields the
        // empty Bundle.
        val obj = runCatching { JSONObject(json ?: "") }.getOrNull() ?: return fields
        for (key in obj.keys()) {
            // Only top-level keys are copied. For example, {"a":1,"b":"x","c":{"d":2}} gives Int
            // a, String b, and c as its JSON text; doubles and JSON null also become strings.
            when (val value = obj.opt(key)) {
                is Int -> fields.putInt(key, value)
                is Long -> fields.putLong(key, value)
                is Boolean -> fields.putBoolean(key, value)
                else -> fields.putString(key, value?.toString())
            }
        }
        return fields
    }

    @JvmStatic
    fun getXgTokenString(context: Context): String? = XGPushManager.getToken(context)

    /** Binds the account for pushes and answers the device token (null until the SDK has one). */
    @JvmStatic
    fun bindAccount(context: Context, account: String, isDebug: Boolean): String? {
        XGPushManager.bindAccount(context, account)
        // The token is read right after the bind request, with no wait for the SDK.
        return getXgTokenString(context)
    }

    @JvmStatic
    fun unbindAccount(context: Context, account: String) {
        // Removes the binding made by bindAccount for the same account.
        XGPushManager.delAccount(context, account)
    }
}
