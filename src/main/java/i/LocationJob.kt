/*
 * Turns the callback-based location request into a suspending call, then copies the returned title
 * and location into the view model. getLocation's onFail or onSuccess resumes the wait with a fail
 * or success wrapper, and the when branch either records session info, sets the title and posts it
 * to statusText, or only logs. The caller's session id goes both to the request and to
 * setRecordInfo.
 */
package i

import android.content.Context
import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.CreateSessionResult
import com.evrovan.iot.voice.doc.provider.RequestResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun locationJob(viewModel: PhoneRecordViewModel, sessionId: String, context: Context) {
    // Suspends until the view fires one callback; cancelling the caller abandons the wait, and a
    // second resume would throw.
    val result = suspendCancellableCoroutine<BaseResult> { cont ->
        viewModel.recordView.getLocation(context, sessionId, object :
            RequestResult<CreateSessionResult> {
            override fun onFail(message: String) {
                cont.resume(BaseFailResult(message))
            }

            override fun onSuccess(result: CreateSessionResult) {
                cont.resume(BaseSuccessResult(result))
            }
        })
    }
    when (result) {
        is BaseSuccessResult<*> -> {
            // The cast holds because onSuccess above only wraps CreateSessionResult values.
            val data = result.result as CreateSessionResult
            Logger.d(
                "getLocation is end title = ${data.title}, location = ${data.location}"
            )
            viewModel.setRecordInfo(
                sessionId = sessionId,
                title = data.title,
                location = data.location
            )
            // Title is stored before posting so statusText shows the same value the view model
            // keeps.
            viewModel.title = data.title
            viewModel.statusText.postValue(viewModel.title)
        }
        is BaseFailResult -> {
            // On failure the view model is left unchanged and the message is dropped.
            Logger.d("getLocation is fail")
        }
    }
}
