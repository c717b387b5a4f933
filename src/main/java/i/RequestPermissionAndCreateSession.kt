/*
 * Turns recordView's callback-based permission result into a suspending call, then applies the
 * created session to the view model. The coroutine waits until onSuccess or onFail resumes it with
 * a success or fail wrapper. On success, the session's title and location go into the record info,
 * the title property and statusText. On failure, the result is only logged.
 */
package i

import com.evrovan.iot.voice.doc.business.record.PhoneRecordViewModel
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.CreateSessionResult
import com.evrovan.iot.voice.doc.provider.RequestResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun PhoneRecordViewModel.requestPermissionAndCreateSession(
    sessionId: String,
    requestCode: Int,
    permissions: Array<out String>,
    results: IntArray
) {
    // Each callback resumes the coroutine once. If neither callback fires, the caller stays
    // suspended until the coroutine is cancelled.
    val r = suspendCancellableCoroutine<BaseResult> { cont ->
        recordView.permissionResult(sessionId, requestCode, permissions, results,
            object : RequestResult<CreateSessionResult> {
                override fun onSuccess(result: CreateSessionResult) {
                    cont.resume(BaseSuccessResult(result))
                }

                override fun onFail(message: String) {
                    cont.resume(BaseFailResult(message))
                }
            })
    }
    when (r) {
        is BaseSuccessResult<*> -> {
            // The cast holds because onSuccess is the only path that builds a BaseSuccessResult,
            // and it always wraps a CreateSessionResult.
            val result = r.result as CreateSessionResult
            Logger.d("permissionResult is end title = ${result.title}, location = ${result.location}")
            setRecordInfo(sessionId, title = result.title, location = result.location)
            title = result.title
            // title is set from the result first, so statusText and title carry the same string.
            statusText.postValue(title)
        }

        is BaseFailResult -> {
            Logger.d("permissionResult is fail")
        }
    }
}
