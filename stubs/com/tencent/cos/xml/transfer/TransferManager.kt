// Stand-in for the object-storage SDK's transfer manager: runs each upload on its own thread into the local store.
package com.tencent.cos.xml.transfer

import com.tencent.cos.xml.CosXmlService
import java.io.File

class TransferManager(private val service: CosXmlService, val config: TransferConfig) {
    /** A blank uploadId starts a new upload; a given one continues it under the same id. */
    fun upload(bucket: String, cosPath: String, srcPath: String, uploadId: String?): COSXMLUploadTask =
        COSXMLUploadTask(service, bucket, cosPath, File(srcPath), uploadId).also { it.start() }
}
