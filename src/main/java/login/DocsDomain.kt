/*
 * Holds the web domain for the current login type, starting with the default host until setDomain
 * is called.
 */
package login

object DocsDomain {
    /// 当前的网页域名
    private var domain: String? = "docs.qq.com"

    fun getDomain(): String? {
        return domain
    }

    fun setDomain(type: LoginType2?) {
        // WXWork selects the work host; any other type, null included, restores the default.
        domain = when (type) {
            LoginType2.WXWork -> {
                "doc.weixin.qq.com"
            }
            else -> {
                "docs.qq.com"
            }
        }
    }
}
