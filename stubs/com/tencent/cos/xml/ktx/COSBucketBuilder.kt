// Stand-in for the object-storage SDK's Kotlin bucket and object builders (what cosBucket/cosObject fill) and object upload.
package com.tencent.cos.xml.ktx

import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class COSBucketBuilder {
    var service: CosXmlService? = null
    var name: String = ""
}

class COSBucket(builder: COSBucketBuilder) {
    val service: CosXmlService = builder.service ?: throw IllegalArgumentException("service is null")
    val name: String = builder.name
}

class COSObjectBuilder {
    var bucket: COSBucket? = null
    var key: String = ""
}

class COSObject(builder: COSObjectBuilder) {
    val bucket: COSBucket = builder.bucket ?: throw IllegalArgumentException("bucket is null")
    val key: String = builder.key

    suspend fun upload(
        localFile: File,
        onProgress: (Long, Long) -> Unit = { _, _ -> },
        onState: (TransferState) -> Unit = {}
    ): CosXmlResult = withContext(Dispatchers.IO) {
        onState(TransferState.IN_PROGRESS)
        try {
            val stored = bucket.service.putObject(bucket.name, key, localFile, onProgress)
            onState(TransferState.COMPLETED)
            CosXmlResult(bucket.name, key, stored.path)
        } catch (e: Exception) {
            onState(TransferState.FAILED)
            throw e
        }
    }
}
