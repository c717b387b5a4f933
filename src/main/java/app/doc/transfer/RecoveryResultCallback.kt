/*
 * Adapts the RequestResult callback to a suspended coroutine. It resumes the coroutine with a
 * BaseFailResult that carries the message, or with a BaseSuccessResult that carries the Boolean.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.RequestResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * A continuation can be resumed only once, so each request must end in exactly one of these
 * callbacks.
 */
internal class RecoveryResultCallback(
    private val continuation: CancellableContinuation<BaseResult>
) : RequestResult<Boolean> {

    override fun onFail(message: String) {
        continuation.resume(BaseFailResult(message))
    }

    override fun onSuccess(data: Boolean) {
        continuation.resume(BaseSuccessResult(data))
    }
}
