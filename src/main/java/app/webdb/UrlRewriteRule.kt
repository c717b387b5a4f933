/*
 * Pairs a bid with the urlPattern2HtmlPath map; allTypes returns a new array holding 0 and 1 on
 * every call.
 */
package app.webdb

class UrlRewriteRule {
    @JvmField
    var bid: String? = null
    @JvmField
    var urlPattern2HtmlPath: Map<String, Any>? = null
    override fun toString(): String {
        return "$bid,urlPattern2HtmlPath$urlPattern2HtmlPath"
    }

    companion object {
        fun allTypes() = intArrayOf(0, 1)
    }
}
