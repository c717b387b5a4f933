// Stand-in for the object-storage SDK's progress listener.
package com.tencent.cos.xml.listener

interface CosXmlProgressListener {
    fun onProgress(complete: Long, target: Long)
}
