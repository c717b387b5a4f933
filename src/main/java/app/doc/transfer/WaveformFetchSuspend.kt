/*
 * Queues a download of a session's waveform into that session's wave file. This happens when the
 * local copy is missing, no state is stored or the last download failed, and the record carries a
 * non-blank waveform URL and content.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.api.RecordContent
import com.evrovan.iot.voice.doc.api.RecordInfo
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import download.DownloadTaskInfo
import download.DownloadState
import download.TaskType
import java.io.File

class WaveformFetchSuspend(private val viewModel: RecordDetailViewModel) {
    suspend fun start(sessionId: String, recordInfo: RecordInfo?, recordContent: RecordContent?, waveformPath: String?) {
        val curState = viewModel.downloadRepository.getState(buildSessionKey(sessionId, TaskType.TYPE_WAVE))
        if (
            (waveformPath.isNullOrBlank() || !File(waveformPath).exists() || curState == null || curState == DownloadState.FAIL)
            && recordInfo?.waveformUrl != null && recordInfo.waveformUrl.isNotBlank() && recordContent != null
        ) {
            // The task carries the same session key that getState reads above, which ties this
            // task to the state check on later calls.
            val waveFile = SessionFile.getWaveFile(viewModel.application, sessionId)
            viewModel.downloadRepository.addTask(
                DownloadTaskInfo(
                    sessionId, TaskType.TYPE_WAVE, recordInfo.waveformUrl,
                    waveFile.path, buildSessionKey(sessionId, TaskType.TYPE_WAVE)
                )
            )
            Logger.d("tag: ${sessionId}, waveFile: ${waveFile.path}")
        }
    }
}
