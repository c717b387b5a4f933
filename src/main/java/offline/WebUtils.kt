/*
 * View, preference and WebView helpers. They find a view's hosting Activity, read non-blank
 * preference strings, load URLs after syncing cookies in either the SDK WebView or the platform
 * WebView, and encode bytes as lowercase hex.
 */
package offline

import android.app.Activity
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.view.View
import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.UserInfoManager

fun <V : View> V.findActivity(): Activity? {
    var context = this.context
    // Unwraps ContextWrapper layers through baseContext until an Activity appears. A context that
    // is not a wrapper ends the loop, and the method returns null.
    while (context is ContextWrapper) {
        when {
            context is Activity -> {
                return context
            }
            else -> {
                context = context.baseContext
            }
        }
    }

    return null
}

fun SharedPreferences.getNonEmptyString(key: String, defValue: String): String? {
    val t = this.getString(key, defValue)
    // A blank stored value or a blank default counts as absent.
    return if (t == null || t.isBlank()) null else t
}

fun Any.loadUrl2(url: String, additionalHttpHeaders: Map<String, String>? = null) {
    // Cookies are synced before the URL is loaded. Receivers that are neither WebView type do
    // nothing.
    when (this) {
        is WebView -> OfflineSDK.getManager(UserInfoManager::class.java).syncCookies()
        is android.webkit.WebView -> OfflineSDK.getManager(UserInfoManager::class.java).syncCookies()
        else -> return
    }

    when (this) {
        is WebView -> if (additionalHttpHeaders != null) loadUrl(url, additionalHttpHeaders) else loadUrl(url)
        is android.webkit.WebView -> if (additionalHttpHeaders != null) loadUrl(url, additionalHttpHeaders) else loadUrl(url)
        else -> return
    }
}

fun Any.setBackgroundColor2(color: Int) {
    when (this) {
        is WebView -> setBackgroundColor(color)
    }
}

val HEX_CHARS = "0123456789abcdef".toCharArray()

fun ByteArray.toHex(): String {
    val result = StringBuilder()

    forEach {
        val octet = it.toInt()
        // Masking removes the sign extension first, so byte -1 gives indices 15 and 15, which is
        // "ff".
        val firstIndex = (octet and 0xF0).ushr(4)
        val secondIndex = octet and 0x0F
        result.append(HEX_CHARS[firstIndex])
        result.append(HEX_CHARS[secondIndex])
    }

    return result.toString()
}
