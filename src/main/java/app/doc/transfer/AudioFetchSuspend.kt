/*
 * Hands a session's audio URL to the view model's download queue when the local copy or its
 * recorded download state shows that the audio is not yet usable.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.api.RecordContent
import com.evrovan.iot.voice.doc.api.RecordInfo
import download.DownloadState
import download.TaskType
import java.io.File

class AudioFetchSuspend(private val viewModel: RecordDetailViewModel) {
    suspend fun start(sessionId: String, recordInfo: RecordInfo?, recordContent: RecordContent?, audioPath: String?) {
        val curState = viewModel.downloadRepository.getState(buildSessionKey(sessionId, TaskType.TYPE_AUDIO))
        // A file that already exists on disk is still fetched again if no state is stored for its
        // key or the last attempt failed.
        if (
            (audioPath.isNullOrBlank() || !File(audioPath).exists() || curState == null || curState == DownloadState.FAIL)
            && recordContent != null && recordInfo?.audioUrl != null
        ) {
            viewModel.enqueueAudioDownload(sessionId, recordInfo.audioUrl)
        }
    }
}
