/*
 * Plain holder for a version string, a bid and an integer type that starts at -1.
 */
package app.webdb

class BidInfo {
    @JvmField
    var version: String? = null //版本信息
    @JvmField
    var bid: String? = null
    @JvmField
    var type: Int = -1

    override fun toString(): String {
        return "version=$version,docType=$type$bid"
    }

    companion object
}
