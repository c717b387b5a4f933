package app.doc.transfer

import androidx.lifecycle.viewModelScope
import app.business.mark.Mark
import app.session.RecordSyncRepository
import com.evrovan.iot.voice.doc.db.Sentence
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.RequestResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Adds record-level state (record id, sync info, audio download) on top of the session flows from
 * SessionViewModel.
 */
open class RecordDetailViewModel : SessionViewModel() {

    private val recordIdFlow = MutableStateFlow<String?>(null)
    private val recordRepository = RecordSyncRepository()

    private val needDetectFromAudio = MutableStateFlow<Boolean?>(null)

    /**
     * flatMapLatest drops the previous session's sentence query whenever the session id changes,
     * so stale sentences never reach detailInfoFlow.
     */
    private val sentenceFlow: Flow<List<Sentence>> =
        sessionIdFlow.flatMapLatest { sessionRepository.getSentence(it) }

    val mainVersionFlow: Flow<String?> = sessionFlow.map { it?.mainVersion }

    val subtitleFlow: Flow<String?> = sessionFlow.map { it?.subtitle }

    val titleFlow: Flow<String?> = sessionFlow.map { it?.title }

    val wavePathFlow: Flow<String?> = sessionFlow.map { it?.wavePath }

    // 会话为空时为 0
    val durationFlow: Flow<Long> = sessionFlow.map { session ->
        if (session == null) {
            0L
        } else {
            // Reading the audio duration may touch the file, so it runs on the IO dispatcher
            // rather than the collector's thread.
            withContext(Dispatchers.IO) { sessionRepository.getAudioDuration(session) }
        }
    }

    private val recordInfoFlow = recordRepository.recordInfoFlow

    private val recordStateFlow: Flow<Int?> = recordInfoFlow.map { it?.recordState }

    /**
     * Emits only after all three sources have emitted once; a null sentence list becomes an empty
     * copy, never null.
     */
    val detailInfoFlow =
        combine<List<Sentence>?, Int?, SessionSummary?, SessionDetailInfo>(
            sentenceFlow,
            recordStateFlow,
            summaryFlow,
            { sentences: List<Sentence>?, state: Int?, summary: SessionSummary? ->
                SessionDetailInfo(arrayListOf<Sentence>().also {
                    if (sentences != null) {
                        it.addAll(sentences)
                    }
                }, state, summary)
            })

    fun loadDetailInfo(requestId: String) {
        // The id is stored first so that deleteRecord can find it later.
        recordIdFlow.value = requestId
        recordRepository.loadDetailInfo(requestId)
    }

    fun recordToDoc(recordId: String) {

        recordRepository.requestTransRecordToDoc(recordId, CreateDocLogCallback())
    }

    fun updateSessionTime(session: Session, timeoutMillis: Long) {
        viewModelScope.launch {
            markRepository.addMarks(session.sessionId, timeoutMillis)
        }
    }

    fun updateDocs(docs: List<Mark>, extraDocs: List<Mark>) {
        viewModelScope.launch {
            markRepository.deleteCalmeLio(sessionIdFlow.value, docs, extraDocs)
        }
    }

    fun deleteRecord(deleteHandler: ((Boolean) -> Unit)?) {
        viewModelScope.launch {
            // Suspends until the repository calls back; onSuccess and onFail each resume exactly
            // once.
            val result =
                suspendCancellableCoroutine<BaseResult> { continuation ->
                    val callback: RequestResult<String> = BaseResultCallback(continuation)
                    recordRepository.deleteRecord(recordIdFlow.value, callback)
                }
            // Any non-success result, including a failure message, is reported to the handler as
            // false.
            val success = result is BaseSuccessResult<*>
            deleteHandler?.invoke(success)
        }
    }

    private fun enqueueAudioDownload(sessionId: String, audioUrl: String) {
       recordRepository.enqueueAudioDownload(sessionId, audioUrl)
    }

    fun detachFromRecord() {
        needDetectFromAudio.value = true

    }

    fun needDetectFromAudio(): Boolean {

        // A null flag (never detached) counts as false.
        return needDetectFromAudio.value == true
    }

    private var filteredNeeded:Boolean = false
    fun onFilteredTagNeeded(needed: Boolean) {
        filteredNeeded = needed;
    }


    /**
     * Bridges the callback API into a coroutine; resuming a second time on the same continuation
     * would throw.
     */
    internal class BaseResultCallback(private val continuation: CancellableContinuation<BaseResult>) :
        RequestResult<String> {
        override fun onSuccess(result: String) {
            continuation.resume(BaseSuccessResult(result))
        }

        override fun onFail(message: String) {
            continuation.resume(BaseFailResult(message))
        }
    }


    fun playRecordAudio() {
        viewModelScope.launch {
            val recordInfo = recordInfoFlow.value
            val sessionId = sessionIdFlow.value
            // A download is queued only when a record is loaded and both the audio URL and the
            // session id are non-blank.
            if(recordInfo != null && !recordInfo.audioUrl.isBlank() && !sessionId.isBlank()) {
                enqueueAudioDownload(sessionId, recordInfo.audioUrl)
            }
        }
    }


}
