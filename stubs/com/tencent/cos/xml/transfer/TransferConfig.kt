// Stand-in for the object-storage SDK's transfer settings (none are used by the local store).
package com.tencent.cos.xml.transfer

class TransferConfig {
    class Builder {
        fun build(): TransferConfig = TransferConfig()
    }
}
