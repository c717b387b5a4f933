/*
 * Asks the record view to show a recording-permission notice and waits for its callback, then sets
 * the loading flag by outcome: true after success, false after failure. The Boolean delivered on
 * success is wrapped but never inspected; only which callback fired matters.
 */
package i

import android.content.Context
import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.RequestResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun permissionToastJob(
    viewModel: PhoneRecordViewModel, context: Context, noticeText: String,
) {
    // Suspends until the view calls onFail or onSuccess; cancelling the caller abandons the wait.
    val result = suspendCancellableCoroutine<BaseResult> { cont ->
        viewModel.recordView.getRecordPermissionNotice(context, noticeText, object :
            RequestResult<Boolean> {
            override fun onFail(message: String) {
                cont.resume(BaseFailResult(message))
            }

            override fun onSuccess(result: Boolean) {
                cont.resume(BaseSuccessResult(result))
            }
        })
    }
    when (result) {
        is BaseSuccessResult<*> -> {
            Logger.d("getAudioRecordPermissionToast is true")
            viewModel.isLoading.postValue(true)
        }
        is BaseFailResult -> {
            // Clears loading so the screen does not stay waiting after the notice fails.
            viewModel.isLoading.postValue(false)
            Logger.d("getAudioRecordPermissionToast is fail")
        }
    }
}
