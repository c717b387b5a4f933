/*
 * Renames the current recording. recordView's callback is turned into a suspending result. Only a
 * success carrying true updates recordRepo, the local title and statusText. A failure posts its
 * message to errorMessage, and a success carrying false changes nothing.
 */
package i

import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.RequestResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun PhoneRecordViewModel.updateTitle(title: String) {
    Logger.d("updateRecordTitle, title:$title")
    val r = suspendCancellableCoroutine<BaseResult> { cont ->
        recordView.updateTitle(application, sessionId, title,
            object : RequestResult<Boolean> {
                override fun onSuccess(result: Boolean) {
                    cont.resume(BaseSuccessResult(result))
                }

                override fun onFail(message: String) {
                    cont.resume(BaseFailResult(message))
                }
            })
    }
    when (r) {
        is BaseSuccessResult<*> -> {
            // The cast holds because onSuccess only wraps the callback's Boolean.
            if (r.result as Boolean) {
                recordRepo.updateRecordTitle(title)
                // The view model's title property is shadowed by the parameter, so it is reached
                // through this.
                this.title = title
                statusText.postValue(title)
            }
        }

        is BaseFailResult -> {
            errorMessage.postValue(r.message)
        }
    }
}
