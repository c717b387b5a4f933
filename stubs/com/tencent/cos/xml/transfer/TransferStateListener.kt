// Stand-in for the object-storage SDK's transfer state listener.
package com.tencent.cos.xml.transfer

interface TransferStateListener {
    fun onStateChanged(state: TransferState)
}
