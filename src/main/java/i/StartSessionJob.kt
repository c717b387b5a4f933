/*
 * Creates a new recording session and then starts recording in it, holding isRecording true while
 * this runs. The repository is stopped first, createNewSession's callback resumes the coroutine,
 * and on success recordRepo.start is tried with the session's id, title and location. Only a true
 * start copies these into the view model and posts title and permission.
 */
package i

import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.CreateSessionResult
import com.evrovan.iot.voice.doc.provider.RequestResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun startSessionJob(viewModel: PhoneRecordViewModel) {
    // Raised before any work and lowered at the end after either outcome below.
    viewModel.isRecording.postValue(true)
    // Stops any recording still running so the new session starts from an idle recorder.
    viewModel.recordRepo.stop()

    //先创建一个 session，然后再启动录音
    val result = suspendCancellableCoroutine<BaseResult> { cont ->
        viewModel.recordView.createNewSession(
            viewModel.application,
            object : RequestResult<CreateSessionResult> {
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
            val data = result.result as CreateSessionResult
            //调用启动录音函数
            val res =
                viewModel.recordRepo.start(data.sessionId, data.title, data.location)
            if (res) {
                viewModel.setRecordInfo(
                    sessionId = data.sessionId,
                    title = data.title,
                    location = data.location
                )
                // Resets limits and errors left over from a previous session before the new one is
                // shown.
                viewModel.clearMaxTime()
                viewModel.clearExceptionMsg()

                viewModel.title = data.title
                viewModel.statusText.postValue(viewModel.title)
                viewModel.hasPermission.postValue(true)
            } else {
                // Session was created but start returned false, so the generic record_fail text is
                // shown and view model state is left as it was.
                viewModel.messageEvent.postValue(
                    viewModel.application.getString(
                        R.string.record_fail
                    )
                )
            }
        }
        is BaseFailResult -> {
            // The session request failed; its message is shown unchanged.
            viewModel.messageEvent.postValue(result.message)
        }
    }
    viewModel.isRecording.postValue(false)
}
