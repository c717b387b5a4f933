/*
 * Closes out a recorded session with the remote service and records the result. createSession
 * reads the upload task, the session and its marks from the local DAOs, then passes the session
 * fields to finishRecording. finishRecording builds the request, sends it and maps the API
 * response to an UploadState, which createSession stores through uploadDao. The shared
 * uploadProgress flow then gets SUCCESS or FAIL on each exit except a missing session.
 */
package app.upload3

import android.util.Base64
import app.business.mark.UploadState as MarkUploadState
import com.evrovan.iot.arch.api.ApiErrorResponse
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.doc.api.FinishRecordRequest
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.db.MarkDao
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import com.evrovan.iot.voice.doc.repo.upload.UploadProgress
import com.evrovan.iot.voice.doc.repo.upload.state.UploadInterface
import java.io.UnsupportedEncodingException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class UploadRepository(
    val uploadDao: UploadTaskDao,
    val sessionDao: SessionDao,
    val markDao: MarkDao,
    val serviceRecord: ServiceRecord,
    val uploadProgress: MutableStateFlow<UploadProgress>,
): UploadInterface{

    override suspend fun createSession(sessionId: String ): Boolean {
        val uploadTask = uploadDao.getUploadTask(sessionId)
        // Without an upload task, FAIL is published before the session or marks are read.
        if(uploadTask == null){
            uploadProgress.value = UploadProgress(sessionId, app.upload2.UploadState.FAIL, 0.0F)
            return false
        }
        // A missing session returns false without touching uploadProgress, so observers keep
        // whatever value it held before.
        val sessionClass = sessionDao.getSessionById(sessionId) ?: return false
        // first() takes only the current snapshot of the mark list, and only each mark's markTime
        // is sent.
        val markList = markDao.getMarkList(sessionId).first()
        val createSession = finishRecording(sessionId, sessionClass.title, sessionClass.createStamp, sessionClass.audioDuration, sessionClass.sourceLanguage, markList.map { it.markTime })
        // The state is stored on success and on failure alike, before progress is published.
        uploadDao.updateState(sessionId, createSession)
        // Only FINISH counts as success. FAIL_ON_CREATE_SESSION and CREATE_SESSION_ERROR both
        // publish FAIL with progress 0.
        if(createSession == MarkUploadState.FINISH){
            uploadProgress.value = UploadProgress(sessionId, app.upload2.UploadState.SUCCESS, 1f)
            return true
        }else{
            uploadProgress.value = UploadProgress(sessionId, app.upload2.UploadState.FAIL, 0F)
            return false
        }
    }

    suspend fun finishRecording(
        sessionId: String,
        title: String,
        firstStamp: Long,
        amountSeconds: Long,
        sourceLanguage: String,
        markList: List<Long>,
    ) :app.business.mark.UploadState{
        val encodedTitle = try {
            // The title is sent as Base64 of its UTF-8 bytes. DEFAULT mode appends a line break,
            // so "Hi" becomes "SGk=\n".
            Base64.encodeToString(title.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
        val finishRecordRequest =
            FinishRecordRequest(
                recordId = sessionId,
                title = encodedTitle,
                duration = amountSeconds,
                audioCreateTime = firstStamp,
                marks = markList,
                transLanguage= sourceLanguage,
                clientFormatVer = "1.0"
            )
        val finishRecordResponse = serviceRecord.finishRecord(finishRecordRequest)
        when (finishRecordResponse) {
            is ApiSuccessResponse -> {
                return app.business.mark.UploadState.FINISH
            }

            is ApiErrorResponse -> {
                // 检查错误码并处理相应的逻辑
                when (finishRecordResponse.code) {
                    "InternalError" -> {
                        return app.business.mark.UploadState.FAIL_ON_CREATE_SESSION
                    }

                    "SystemBusy" -> {
                        return app.business.mark.UploadState.FAIL_ON_CREATE_SESSION
                    }

                    "NETWORK_ERROR" -> {
                        return app.business.mark.UploadState.FAIL_ON_CREATE_SESSION
                    }

                    "InvalidToken" -> {
                        return app.business.mark.UploadState.FAIL_ON_CREATE_SESSION
                    }

                    else -> {
                        return app.business.mark.UploadState.CREATE_SESSION_ERROR
                    }
                }
            }
            else -> {
                // Any response that is neither a success nor an error is also mapped to FINISH.
                return app.business.mark.UploadState.FINISH
            }
        }
    }


}
