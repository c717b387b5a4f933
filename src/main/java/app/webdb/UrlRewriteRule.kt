package app.webdb

class UrlRewriteRule {
    @JvmField
    var urlPattern: String? = null
    @JvmField
    var queryParams: Map<String, Any>? = null
    override fun toString(): String {
        return "$urlPattern,urlPattern2HtmlPath$queryParams"
    }

    companion object {
        val types = intArrayOf(0, 1)
    }
}
