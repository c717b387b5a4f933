/*
 * Holds one JSApi call's namespace, URLs, method and string arguments as a value type. equals and
 * hashCode are written out because the generated ones would compare the args array by reference,
 * whereas here arrays with the same elements in the same order count as equal.
 */
package com.tencent.tdocsdk.jsapi

import androidx.annotation.Keep

/**
 * Information about a JSApi call.
 * @param originRequestUrl the original request URL of this JSApi call
 */
@Keep
data class JSApiRequest(
    val namespace: String,
    val url: String?,
    val method: String,
    val originRequestUrl: String?,
    val args: Array<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as JSApiRequest

        if (namespace != other.namespace) return false
        if (url != other.url) return false
        if (method != other.method) return false
        if (originRequestUrl != other.originRequestUrl) return false
        if (!args.contentEquals(other.args)) return false

        return true
    }

    /**
     * Combines the fields with the usual multiplier of 31, with null URLs adding 0 and args hashed
     * by content, so requests that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = namespace.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + method.hashCode()
        result = 31 * result + (originRequestUrl?.hashCode() ?: 0)
        result = 31 * result + args.contentHashCode()
        return result
    }
}
