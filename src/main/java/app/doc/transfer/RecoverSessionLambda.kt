/*
 * Runs the detail view's recovery for the current session and suspends until the callback answers,
 * with RecoveryResultCallback turning that answer into a BaseResult. A successful true result
 * increments elapsedSeconds. A failure posts its message as an error, plus a "quit" toast.
 */
package app.doc.transfer

import android.content.Context
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import kotlinx.coroutines.suspendCancellableCoroutine

internal class RecoverSessionLambda {

    suspend operator fun invoke(viewModel: RecordDetailViewModel, context: Context?) {
        // The context must be non-null; a null context throws before recovery starts.
        val result = suspendCancellableCoroutine<BaseResult> { cont ->
            viewModel.detailView.recovery(
                context!!,
                viewModel.sessionIdFlow.value,
                RecoveryResultCallback(cont)
            )
        }
        when (result) {
            is BaseSuccessResult<*> -> {
                // A successful result of false changes nothing.
                if (result.result as Boolean) {
                    viewModel.elapsedSeconds.value++
                }
            }
            is BaseFailResult -> {
                viewModel.errorMessage.postValue(result.message)
                viewModel.toastMessage.postValue("quit")
            }
        }
    }
}
