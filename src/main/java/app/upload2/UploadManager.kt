package app.upload2

import android.app.Application
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.db.MarkDao
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.repo.upload.RenvaRex
import com.evrovan.iot.voice.doc.repo.upload.UploadProgress
import com.evrovan.iot.voice.doc.repo.user.UserRepo
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import app.business.mark.UploadTask2
import app.network.NetworkMonitor2
import app.upload3.UploadRepository

class UploadManager(
    val application: Application,
    val sessionDao: SessionDao,
    val serviceRecord: ServiceRecord,
    val sentenceDao: SentenceDao,
    val markDao: MarkDao,
    val userRepo: UserRepo,
    val networkRepo: NetworkMonitor2,
    val uploadDao: UploadTaskDao
) {

    /**
     * CONFLATED keeps only the latest signal, so a newer list of session ids replaces an unread
     * one; null means uploading should pause.
     */
    val uploadSignal = Channel<List<String>?>(Channel.CONFLATED)

    /**
     * Starts empty at START with zero progress until an upload publishes its own value.
     */
    val uploadProgress = MutableStateFlow<UploadProgress>(UploadProgress("", UploadState.START, 0f))

    suspend fun recoverFromTrash(sessionId: String) {
        val uploadTask = uploadDao.getUploadTask(sessionId)
        // Only a task marked as in the trash is reset; a missing task or any other state is left
        // as it is.
        if (uploadTask?.state != mark.UploadState.FILE_IN_TRASH_ERROR) return
        Logger.d("recovery file from trash")
        uploadDao.updateState(sessionId, mark.UploadState.CREATE)
    }

    /**
     * 将失败状态映射为重新上传的起始状态
     */
    suspend fun resumeUpload(sessionIds: List<String>, failedState: List<mark.UploadState>) {
        Logger.d("resumeUpload: $sessionIds")
        Logger.d("resumeUpload: $failedState")
        // The result keeps the order of failedState, so item i is the restart state for
        // sessionIds[i].
        val resumeState = failedState.map {
            when (it) {
                mark.UploadState.FILE_UPLOAD_ERROR -> mark.UploadState.CREATE
                mark.UploadState.FILE_NOT_EXIST -> mark.UploadState.CREATE
                // A text-file parse error restarts at the text upload step, not from the
                // beginning.
                mark.UploadState.JSON_FILE_PARSE_ERROR -> mark.UploadState.UPLOAD_TEXT_FILE
                // An invalid session keeps the uploaded files and only creates the session again.
                mark.UploadState.SESSION_INVALID -> mark.UploadState.CREATE_SESSION
                mark.UploadState.FILE_IN_TRASH_ERROR -> mark.UploadState.CREATE
                mark.UploadState.NETWORK_EXCEPTION -> mark.UploadState.CREATE
                mark.UploadState.USER_INVALID -> mark.UploadState.CREATE
                else -> mark.UploadState.CREATE
            }
        }
        uploadDao.updateState(sessionIds, resumeState)
    }

    /**
     * 为本用户未上传且识别文件存在的会话补建上传任务
     */
    suspend fun resumeUnfinishedSessions() {
        val userId = userRepo.getUserId()
        sessionDao.getUnUploadSession(userId).forEach { session ->
            if (!session.recognizePath.isBlank() && File(session.recognizePath).exists()) {
                val uploadTask = uploadDao.getUploadTask(session.sessionId)
                // An existing task is kept as it is, so running this again never duplicates or
                // resets a task.
                if (uploadTask == null) {
                    Logger.d("add upload task $session")
                    uploadDao.insert(
                        UploadTask2(
                            userId,
                            session.sessionId,
                            "",
                            mark.UploadState.CREATE,
                            System.currentTimeMillis(),
                            0L
                        )
                    )
                }
            }
        }
    }

    suspend fun syncUploadState(sessionId: String) {
        val uploadTask = uploadDao.getUploadTask(sessionId) ?: return
        // Any state not listed here, including FINISH, goes back to CREATE.
        val resumeState = when (uploadTask.state) {
            mark.UploadState.FILE_UPLOAD_ERROR -> mark.UploadState.CREATE
            mark.UploadState.FILE_NOT_EXIST -> mark.UploadState.CREATE
            mark.UploadState.JSON_FILE_PARSE_ERROR -> mark.UploadState.UPLOAD_TEXT_FILE
            mark.UploadState.SESSION_INVALID -> mark.UploadState.CREATE_SESSION
            else -> mark.UploadState.CREATE
        }
        uploadDao.updateState(sessionId, resumeState)
    }

    suspend fun resumeSession(sessionId: String) {
        val session = sessionDao.getSessionSync(sessionId)
        // A missing session or recognition file marks the task FILE_NOT_EXIST and stops before any
        // upload.
        if (session == null) {
            Logger.d("$sessionId session == null")
            uploadDao.updateState(sessionId, mark.UploadState.FILE_NOT_EXIST)
            return
        }
        val recognizePath = session.recognizePath
        if (recognizePath.isBlank() || !File(recognizePath).exists()) {
            Logger.d("$sessionId path not exist")
            uploadDao.updateState(sessionId, mark.UploadState.FILE_NOT_EXIST)
            return
        }

        // Without a task row there is no state to resume from, so nothing is done.
        val uploadTask = uploadDao.getUploadTask(sessionId) ?: return
        when (uploadTask.state) {
            // All file-upload stages rerun the whole file upload; the session is created only when
            // that returns true.
            mark.UploadState.CREATE, mark.UploadState.UPLOAD_AI_MARK, mark.UploadState.UPLOAD_TEXT_FILE, mark.UploadState.UPLOAD_COS_FILE -> {
                // 文件上传成功后继续创建会话
                if (RenvaRex(application, serviceRecord, uploadDao, sentenceDao, uploadProgress).upload(
                        sessionId,
                        recognizePath,
                        session.wavePath
                    )
                ) {
                    UploadRepository(uploadDao, sessionDao, markDao, serviceRecord, uploadProgress).createSession(sessionId)
                }
            }
            // Files are already uploaded, so only the session is created.
            mark.UploadState.CREATE_SESSION -> {
                UploadRepository(uploadDao, sessionDao, markDao, serviceRecord, uploadProgress).createSession(sessionId)
            }
            mark.UploadState.FINISH -> {
                // 已完成，无需处理
            }
        }
    }

}
