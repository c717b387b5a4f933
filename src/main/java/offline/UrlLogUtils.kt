/*
 * Prepares strings for logging. Long text is cut to 5120 characters, and URLs are decoded and have
 * session-like query values masked.
 */
package offline

import android.net.Uri
import android.text.TextUtils
import com.tencent.tdocsdk.OfflineSDK

private const val SID_REX = """((?i)sid|uin|sec_sig|MOBINFO)=[^&#]+"""

fun sanitizeUrl(url: String): String {
    // For example, sid=abc&x=1 becomes sid=****&x=1. Parameter names match regardless of case.
    return if (TextUtils.isEmpty(url)) url else Regex(SID_REX).replace(url, "$1=****")
}

fun String.truncate(): String {
    return if (this.length > 5 * 1024) substring(0, 5 * 1024) else this
}

fun String.safeDecode(): String {
    return runCatching {
        // Strings over 1024 characters skip decoding but are still truncated.
        val decoded = if (this.length > 1024) this else Uri.decode(this)
        decoded.truncate()
    }.getOrElse { e ->
        runCatching {
            OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "process url for log failed".truncate())
        }.onFailure {
            e.printStackTrace()
        }

        this
    }.let { decoded ->
        runCatching {
            // If masking fails, the result is an empty string rather than the unmasked text.
            sanitizeUrl(decoded)
        }.getOrElse { e ->
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "process url for log failed".truncate())
            }.onFailure {
                e.printStackTrace()
            }

            ""
        }
    }
}

/**
 * Anonymous classes have an empty simple name, so their full name is used instead.
 */
fun getClassTag(any: Any): String = if (any::class.java.isAnonymousClass) any::class.java.name else any::class.java.simpleName
