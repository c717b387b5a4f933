package app.webdb

class BidInfo {
    @JvmField
    var version: String? = null //版本信息
    @JvmField
    var docTypeName: String? = null
    @JvmField
    var docType: Int = -1

    override fun toString(): String {
        return "version=$version,docType=$docType$docTypeName"
    }

    companion object
}
