// Stand-in for the object-storage SDK's upload task: listeners set after the start still get the result.
package com.tencent.cos.xml.transfer

import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import java.io.File
import java.util.UUID
import kotlin.concurrent.thread

class COSXMLUploadTask(
    private val service: CosXmlService,
    private val bucket: String,
    private val key: String,
    private val src: File,
    uploadId: String?
) {
    /**
     * A blank id gets a random UUID at once, and a given one resumes nothing, since putObject
     * copies the whole file again; the SDK takes the id from the service when a multipart upload
     * starts.
     */
    var uploadId: String? = uploadId?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
        private set
    private val request = CosXmlRequest(bucket, key)
    private var resultListener: CosXmlResultListener? = null
    private var progressListener: CosXmlProgressListener? = null
    private var stateListener: TransferStateListener? = null
    private var result: CosXmlResult? = null
    private var error: Exception? = null

    fun setCosXmlResultListener(listener: CosXmlResultListener) {
        synchronized(this) { resultListener = listener }
        deliver()
    }

    fun setCosXmlProgressListener(listener: CosXmlProgressListener) {
        progressListener = listener
    }

    fun setTransferStateListener(listener: TransferStateListener) {
        stateListener = listener
    }

    internal fun start() = thread(name = "cos-upload") {
        stateListener?.onStateChanged(TransferState.IN_PROGRESS)
        try {
            if (!src.exists()) throw CosXmlClientException(-1, "file not exist: ${src.path}")
            val stored = service.putObject(bucket, key, src) { done, total ->
                progressListener?.onProgress(done, total)
            }
            synchronized(this) { result = CosXmlResult(bucket, key, stored.path) }
            stateListener?.onStateChanged(TransferState.COMPLETED)
        } catch (e: Exception) {
            synchronized(this) { error = e }
            stateListener?.onStateChanged(TransferState.FAILED)
        }
        deliver()
    }

    private fun deliver() {
        val listener: CosXmlResultListener
        val ok: CosXmlResult?
        val failure: Exception?
        synchronized(this) {
            listener = resultListener ?: return
            ok = result
            failure = error
            if (ok == null && failure == null) return
            resultListener = null
        }
        if (ok != null) {
            listener.onSuccess(request, ok)
        } else {
            val serviceError = failure as? CosXmlServiceException
            val clientError = failure as? CosXmlClientException
                ?: if (serviceError == null) CosXmlClientException(-1, failure?.message ?: "") else null
            listener.onFail(request, clientError, serviceError)
        }
    }
}
