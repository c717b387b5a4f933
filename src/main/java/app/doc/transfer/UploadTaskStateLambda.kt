/*
 * Maps an upload task and a progress report to the progress to show. With no task, the result is
 * null. When the progress belongs to the task's session, it is returned unchanged. Otherwise, a
 * progress is built from the task's own state, so a report for another session never overrides it.
 */
package app.doc.transfer

import app.business.mark.UploadTask
import app.upload2.UploadState
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.repo.upload.UploadProgress

internal class UploadTaskStateLambda {

    var task: app.business.mark.UploadTask? = null
    var progress: UploadProgress? = null

    suspend operator fun invoke(task: app.business.mark.UploadTask?, progress: UploadProgress): UploadProgress? {
        this.task = task
        this.progress = progress
        // Logs on every call, before any branching, including when the task is null.
        Logger.d("task: ${task?.sessionId} state: $progress")
        return when {
            task == null -> {
                null
            }
            // progress reported for another session: derive it from the task state
            task.sessionId != progress.sessionId -> {
                when (task.state) {
                    // Task states come from app.business.mark.UploadState, while results use the
                    // imported app.upload2.UploadState.
                    app.business.mark.UploadState.FINISH -> {
                        UploadProgress(task.sessionId, UploadState.SUCCESS, 1f)
                    }
                    app.business.mark.UploadState.FILE_NOT_EXIST -> {
                        UploadProgress(task.sessionId, UploadState.FILE_NOT_EXIST, 1f)
                    }
                    else -> {
                        // Example: a negative state code gives FAIL at 1f, and any other code
                        // gives UPLOADING at 0f, both under the task's session id.
                        if (task.state.code < 0) {
                            UploadProgress(task.sessionId, UploadState.FAIL, 1f)
                        } else {
                            UploadProgress(task.sessionId, UploadState.UPLOADING, 0f)
                        }
                    }
                }
            }
            else -> {
                progress
            }
        }
    }
}
