/*
 * Kotlin builder helpers for the COS XML SDK, plus a bridge from its callback listener into
 * coroutines. cosBucket, cosObject and cosService apply a caller's lambda to a fresh builder and
 * wrap the result. suspendBlock suspends and hands the caller a listener. That listener resumes
 * the coroutine with the result cast to T, or with the failure's exception.
 */
@file:JvmName("COSXmlKt")

package com.tencent.cos.xml.ktx

import android.content.Context
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

fun cosBucket(init: COSBucketBuilder.() -> Unit): COSBucket {
    return COSBucket(COSBucketBuilder().apply(init))
}

fun cosObject(init: COSObjectBuilder.() -> Unit): COSObject {
    return COSObject(COSObjectBuilder().apply(init))
}

fun cosService(
    context: Context,
    init: COSServiceBuilder.() -> Unit
): CosXmlService {
    with(COSServiceBuilder(context).apply(init)) {
        return CosXmlService(
            this.context,
            cosXmlConfig ?: throw IllegalArgumentException("config is null"),
            cp
        )
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : CosXmlResult> cosXmlListenerWrapper(cont: Continuation<T>) = object : CosXmlResultListener {
    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
        cont.resume(result as T)
    }

    override fun onFail(
        request: CosXmlRequest?,
        exception: CosXmlClientException?,
        serviceException: CosXmlServiceException?
    ) {
        // The client exception wins when both are present; if both are null, the `!!` throws
        // inside the callback instead of resuming.
        cont.resumeWithException(exception ?: serviceException!!)
    }
}

val CosXmlService.transferManager: TransferManager
    get() = TransferManager(this, TransferConfig.Builder().build())

suspend inline fun <T : CosXmlResult> suspendBlock(crossinline block: (CosXmlResultListener) -> Unit): T {
    return suspendCancellableCoroutine {
        // No cancellation handler is registered, so cancelling the coroutine does not reach the
        // request started by block.
        block(cosXmlListenerWrapper(it))
    }
}
