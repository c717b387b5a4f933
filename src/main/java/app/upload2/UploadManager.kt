/*
 * Keeps upload tasks for recorded sessions moving through their states and runs the uploads.
 * Failed task states are mapped back to the state from which the work restarts, and tasks are
 * added for the current user's unuploaded sessions that still have a recognition file.
 * resumeSession checks that the session and its file are present, then picks a step from the
 * task's state: RenvaRex uploads the files and UploadRepository then creates the session, or only
 * the session is created. The same uploadProgress flow is handed to both helpers, and uploadSignal
 * carries the session-id lists that a consumer passes to resumeSession.
 */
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
import app.business.mark.UploadTask
import app.network.NetworkMonitor2
import app.upload3.UploadRepository
import app.business.mark.UploadState as MarkUploadState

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
     * Conflated, so it holds only the newest list: sending never suspends, and a list not yet read
     * is replaced by the next one. A null element stands for no sessions to resume.
     */
    val uploadSignal = Channel<List<String>?>(Channel.CONFLATED)

    /**
     * This same flow is passed to every RenvaRex and UploadRepository built in resumeSession; it
     * starts with an empty id, START and 0f.
     */
    val uploadProgress = MutableStateFlow<UploadProgress>(UploadProgress("", UploadState.START, 0f))

    suspend fun recoverFromTrash(sessionId: String) {
        val uploadTask = uploadDao.getUploadTask(sessionId)
        // A missing task, or a task in any other state, is left unchanged; only
        // FILE_IN_TRASH_ERROR is reset to CREATE.
        if (uploadTask?.state != MarkUploadState.FILE_IN_TRASH_ERROR) return
        Logger.d("recovery file from trash")
        uploadDao.updateState(sessionId, MarkUploadState.CREATE)
    }

    /**
     * 将失败状态映射为重新上传的起始状态
     */
    suspend fun resumeUpload(sessionIds: List<String>, failedState: List<MarkUploadState>) {
        Logger.d("resumeUpload: $sessionIds")
        Logger.d("resumeUpload: $failedState")
        // Maps by position, so resumeState[i] belongs to failedState[i], and sessionIds is
        // expected in that same order. For example, [FAIL_ON_UPLOAD_OTHER, FAIL_ON_CREATE_SESSION]
        // becomes [UPLOAD_TEXT_FILE, CREATE_SESSION]: the first reruns from the text upload and
        // the second only repeats session creation. Any state not listed restarts from CREATE.
        val resumeState = failedState.map {
            when (it) {
                MarkUploadState.FAIL_ON_UPLOAD_AUDIO -> MarkUploadState.CREATE
                MarkUploadState.FILE_NOT_EXIST -> MarkUploadState.CREATE
                MarkUploadState.FAIL_ON_UPLOAD_OTHER -> MarkUploadState.UPLOAD_TEXT_FILE
                MarkUploadState.FAIL_ON_CREATE_SESSION -> MarkUploadState.CREATE_SESSION
                MarkUploadState.FILE_IN_TRASH_ERROR -> MarkUploadState.CREATE
                else -> MarkUploadState.CREATE
            }
        }
        uploadDao.updateState(sessionIds, resumeState)
    }

    /**
     * 为本用户未上传且识别文件存在的会话补建上传任务
     */
    suspend fun resumeUnfinishedSessions() {
        val userId = userRepo.userId
        // A null result from getUnUploadSession adds nothing.
        sessionDao.getUnUploadSession(userId)?.forEach { session ->
            if (!session.recognizePath.isBlank() && File(session.recognizePath).exists()) {
                // A session that already has a task keeps it whatever its state. Only a session
                // without one gets a new CREATE task with the current user id, an empty string and
                // 0L.
                val uploadTask = uploadDao.getUploadTask(session.sessionId)
                if (uploadTask == null) {
                    Logger.d("add upload task $session")
                    uploadDao.insert(
                        UploadTask(
                            userId,
                            session.sessionId,
                            "",
                            MarkUploadState.CREATE,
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
        // Uses the same mapping as resumeUpload, but for a single stored task; a missing task
        // returns early, and every state not listed becomes CREATE.
        val resumeState = when (uploadTask.state) {
            MarkUploadState.FAIL_ON_UPLOAD_AUDIO -> MarkUploadState.CREATE
            MarkUploadState.FILE_NOT_EXIST -> MarkUploadState.CREATE
            MarkUploadState.FAIL_ON_UPLOAD_OTHER -> MarkUploadState.UPLOAD_TEXT_FILE
            MarkUploadState.FAIL_ON_CREATE_SESSION -> MarkUploadState.CREATE_SESSION
            else -> MarkUploadState.CREATE
        }
        uploadDao.updateState(sessionId, resumeState)
    }

    suspend fun resumeSession(sessionId: String) {
        // A finished task is left as it is.
        if (uploadDao.getUploadTask(sessionId)?.state == MarkUploadState.FINISH) return
        val session = sessionDao.getSessionSync(sessionId)
        // Otherwise a missing session or recognition file marks the task FILE_NOT_EXIST and stops
        // before any upload.
        if (session == null) {
            Logger.d("$sessionId session == null")
            uploadDao.updateState(sessionId, MarkUploadState.FILE_NOT_EXIST)
            return
        }
        val recognizePath = session.recognizePath
        if (recognizePath.isBlank() || !File(recognizePath).exists()) {
            Logger.d("$sessionId path not exist")
            uploadDao.updateState(sessionId, MarkUploadState.FILE_NOT_EXIST)
            return
        }

        // The task is read again after the checks; if there is none, nothing is uploaded.
        val uploadTask = uploadDao.getUploadTask(sessionId) ?: return
        when (uploadTask.state) {
            // These four states rerun the file upload, and createSession is skipped when upload
            // returns false.
            MarkUploadState.CREATE, MarkUploadState.UPLOAD_WAVE_FILE, MarkUploadState.UPLOAD_TEXT_FILE, MarkUploadState.UPLOAD_AUDIO_FILE -> {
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
            MarkUploadState.CREATE_SESSION -> {
                // Files are already uploaded, so only session creation is repeated.
                UploadRepository(uploadDao, sessionDao, markDao, serviceRecord, uploadProgress).createSession(sessionId)
            }
            MarkUploadState.FINISH -> {
                // 已完成，无需处理
            }
            else -> {}
        }
    }

}
