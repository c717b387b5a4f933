/*
 * Renames a session. It asks the detail view to update the title and suspends until the callback
 * reports back. On a true result it updates the view model's title, its LiveData, the local
 * repository and the record service. A failure posts its message to errorMessage, and a success
 * carrying false changes nothing.
 */
package app.doc.transfer

import android.content.Context
import com.evrovan.iot.voice.doc.api.RenameRequest
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.RequestResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class TitleUpdateRoutine(
    private val viewModel: RecordDetailViewModel,
    private val title: String,
    private val context: Context,
) {

    suspend fun run() {
        // Turns the callback API into a suspend call. The coroutine resumes when the callback's
        // onFail or onSuccess runs.
        val result = suspendCancellableCoroutine<BaseResult> { cont ->
            val callback = TitleUpdateCallback(cont)
            viewModel.detailView.updateTitle(
                context,
                viewModel.sessionIdFlow.value,
                title,
                callback
            )
        }
        when (result) {
            is BaseSuccessResult<*> -> {
                val update = result.result as Boolean
                if (update) {
                    val sessionId = viewModel.sessionIdFlow.value
                    viewModel.title = title
                    viewModel.titleLiveData.postValue(title)
                    viewModel.sessionRepository.updateTitle(sessionId, title)
                    // The record's server keeps the title too: the detail's sync rebuilds the session from it.
                    viewModel.uploadRepository.serviceRecord.rename(RenameRequest(sessionId, title))
                }
            }
            is BaseFailResult -> viewModel.errorMessage.postValue(result.message)
        }
    }

    /**
     * Wraps each callback outcome in a BaseResult so run can branch on its type.
     */
    private class TitleUpdateCallback(private val continuation: CancellableContinuation<BaseResult>) :
        RequestResult<Boolean> {
        override fun onFail(message: String) {
            continuation.resume(BaseFailResult(message))
        }

        override fun onSuccess(data: Boolean) {
            val value = data as Boolean
            continuation.resume(BaseSuccessResult(value))
        }
    }
}
