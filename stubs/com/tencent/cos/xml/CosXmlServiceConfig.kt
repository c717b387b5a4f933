// Stand-in for the object-storage SDK's service settings; the local store keeps region and scheme only to report them.
package com.tencent.cos.xml

class CosXmlServiceConfig(val region: String, val https: Boolean) {
    class Builder {
        private var region = ""
        private var https = false

        fun setRegion(region: String): Builder = apply { this.region = region }

        fun isHttps(https: Boolean): Builder = apply { this.https = https }

        fun builder(): CosXmlServiceConfig = CosXmlServiceConfig(region, https)
    }
}
