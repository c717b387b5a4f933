/*
 * Holds the state of one record's detail screen as flows keyed on sessionIdFlow. Setting the id
 * through flatMapLatest or combine re-selects the local session, its marks, upload state,
 * sentences and highlighted paragraphs. The server fetches for record info and record content, and
 * the mark sync, run again whenever the id, the network state or elapsedSeconds changes.
 * elapsedSeconds only advances on the 10 s timer tick while polling is true, so startTimer must be
 * called before any polling happens. Fetch outcomes are turned into LiveData events for trash,
 * permission, format version and errors. The init block launches IO collectors that hand these
 * results to the fetch and collector helpers.
 */
package app.doc.transfer

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.business.mark.Mark
import app.language.LanguageRepository2
import app.marks.MarkRepository
import app.network.NetworkMonitor2
import app.session.RecordSyncRepository
import app.upload2.UploadManager
import com.google.gson.Gson
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.api.RecordContent
import com.evrovan.iot.voice.doc.api.RecordInfo
import com.evrovan.iot.voice.doc.api.TransferStatus
import com.evrovan.iot.voice.doc.business.paragraph.DisplaySentence
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import app.business.mark.UploadTask
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.provider.RequestResult
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.provider.DetailViewInterface
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import download.DownloadManager
import download.DownloadTaskInfo
import download.TaskType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import com.google.gson.reflect.TypeToken
import livedata.SingleLiveEvent
import media.player.AudioPlayer
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.LinkedList
import java.util.Random
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The record detail screen's state: the session, its sentences, marks and paragraphs, the
 * server's record info and transfer status (polled on a 10 s timer), downloads and waveform.
 */
@ExperimentalCoroutinesApi
class RecordDetailViewModel(
    val application: Application,
    val sessionRepository: RecordSyncRepository,
    private val playRepository: AudioPlayer,
    private val networkRepository: NetworkMonitor2,
    val languageRepository: LanguageRepository2,
    val downloadRepository: DownloadManager,
    val uploadRepository: UploadManager,
    val detailView: DetailViewInterface,
    private val markRepository: MarkRepository,
) : ViewModel() {
    /**
     * Replaced on each startTimer call after the previous executor is shut down; onCleared also
     * shuts it down.
     */
    var timerExecutor: ScheduledExecutorService? = null
    /**
     * Posted with the generic service-error string by the fetch flows, or with the raw failure
     * message by syncRecordTitle.
     */
    val errorMessage = SingleLiveEvent<String>()
    val toastMessage = SingleLiveEvent<String>()
    /**
     * Emits the new title after syncRecordTitle has stored a changed, non-blank server title;
     * title holds the last value that server titles are compared against.
     */
    val titleLiveData = MutableLiveData<String>()
    var title = ""
    private var initialTitle = ""
    @Volatile
    private var polling = true

    private val defaultLanguage: String = "default"

    @OptIn(ExperimentalCoroutinesApi::class)
    val sessionIdFlow = MutableStateFlow("")

    @OptIn(ExperimentalCoroutinesApi::class)
    val sessionFlow = sessionIdFlow
        .flatMapLatest { flow { SessionFlowSuspend(this@RecordDetailViewModel).collect(this, it) } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val sessionTitleFlow = sessionFlow.map { it?.title }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val sessionSubtitleFlow = sessionFlow.map { it?.summary }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Holds the current session's marks from markRepository and starts as an empty list; it feeds
     * paragraphsFlow and getDisplaySentences.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val sentencesFlow = sessionIdFlow
        .flatMapLatest { flow<List<Mark>> { emitAll(markRepository.getMarksFlow(it)) } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    @OptIn(ExperimentalCoroutinesApi::class)
    val recordStateFlow = sessionIdFlow
        .flatMapLatest { flow { UploadTaskSuspend(this@RecordDetailViewModel).collect(this, it) } }
        .combine(uploadRepository.uploadProgress) { task, progress -> UploadTaskStateLambda()(task as UploadTask?, progress) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val fileNameFlow = sessionFlow.map { session -> session?.recognizePath }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Exposes the session's wavePath; waveFlow reads it and WaveformFetchSuspend receives it.
     */
    val audioUrlFlow = sessionFlow.map { session -> session?.wavePath }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // 会话为空时为 0
    val durationFlow: Flow<Long> = sessionFlow.map { session ->
        if (session == null) {
            0L
        } else {
            // The size is computed on Dispatchers.IO; waveFlow treats the result as milliseconds
            // when it divides by 500.
            withContext(Dispatchers.IO) { SessionSizeSuspend(session, this@RecordDetailViewModel).get() }
        }
    }

    /**
     * Counts timer ticks, not seconds: onTimerTick adds 1 every 10 s. Each increment re-triggers
     * recordInfoFlow, recordContentFlow and syncTriggerFlow, and this is what makes them poll.
     */
    val elapsedSeconds = MutableStateFlow(0)

    @OptIn(ExperimentalCoroutinesApi::class)
    val recordInfoFlow = combine(
        sessionIdFlow, networkRepository.getNetworkState(), elapsedSeconds
    ) { sessionId, networkState, seconds ->
        Logger.d("sessionId: $sessionId $seconds ${networkState == 4}")
        // No fetch happens without an allowed network and a non-blank session id.
        if (!isSyncAllowed(networkState) || sessionId.isBlank()) {
            return@combine null
        }
        val result = sessionRepository.syncRecord(sessionId = sessionId)
        when (result) {
            is BaseSuccessResult<*> -> {
                // A successful fetch clears any earlier trashed flag.
                trashedLiveData.postValue(false)
                return@combine result.result as RecordInfo?
            }

            is BaseFailResult -> {
                when (result.message) {
                    "FileInTrash" -> {
                        trashedLiveData.postValue(true)
                    }

                    "PermissionDenied" -> {
                        // Posts false, replacing the initial true held by
                        // permissionDeniedLiveData.
                        permissionDeniedLiveData.postValue(false)
                    }

                    else -> {
                        // Any other failure message shows the generic service-error string.
                        errorMessage.postValue(application.getString(R.string.error_service_error))
                    }
                }
            }
        }
        return@combine null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val recordLengthFlow = recordInfoFlow.map { it?.duration }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Gates recordContentFlow: content is fetched only while its recordState is 1 or more.
     */
    val transferStatus = MutableStateFlow<TransferStatus?>(null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val enabledFlow = combine(
        sessionIdFlow, networkRepository.getNetworkState()
    ) { sessionId, networkState ->
        polling = !sessionId.isBlank() && isSyncAllowed(networkState)
        return@combine polling
    }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    @OptIn(ExperimentalCoroutinesApi::class)
    private val recordContentFlow = combine(
        sessionIdFlow, transferStatus, elapsedSeconds, networkRepository.getNetworkState()
    ) { sessionId, status, seconds, networkState ->
        Logger.d("sessionId: $sessionId $seconds ${networkState == 4}")
        if (!isSyncAllowed(networkState) || status?.recordState == null || status.recordState < 1) {
            return@combine null
        } else {
            val result = sessionRepository.remoteSource.fetchRecordContent(recordId = sessionId)
            when (result) {
                is BaseSuccessResult<*> -> {
                    trashedLiveData.postValue(false)
                    val record = result.result as RecordContent?
                    val versionInfo = record?.versionInfo
                    versionInfo?.let {
                        // An empty or non-numeric version string counts as 0.
                        val mainVersion = it.mainFormatVer.toIntOrNull() ?: 0
                        val subVersion = it.subFormatVer.toIntOrNull() ?: 0
                        // Worked cases: version 2/0 sets formatTooLowState, 1/3 sets
                        // minorVersionTooLowState, and 1/0 or 0/anything sets neither. Neither
                        // flag is reset here once it has been set.
                        if (mainVersion > Integer.parseInt("1")) {
                            formatTooLowState.value = true
                        } else if (mainVersion == Integer.parseInt("1") && subVersion > Integer.parseInt("0")) {
                            minorVersionTooLowState.value = true
                        }
                    }
                    // After a successful fetch, the upload manager is asked to recover the session
                    // from trash. The record is emitted even when a version flag was set.
                    uploadRepository.recoverFromTrash(sessionId)
                    return@combine record
                }

                is BaseFailResult -> {
                    when (result.message) {
                        "FormatVersionTooLow" -> {
                            // The server's own version failure sets the same flag as a main
                            // version above 1.
                            formatTooLowState.value = true
                        }

                        "FileInTrash" -> {
                            trashedLiveData.postValue(true)
                        }

                        "PermissionDenied" -> {
                            permissionDeniedLiveData.postValue(false)
                        }

                        else -> {
                            errorMessage.postValue(application.getString(R.string.error_service_error))
                        }
                    }
                }
            }
            return@combine null
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    private val syncTriggerFlow = combine(
        sessionIdFlow, recordLengthFlow, elapsedSeconds, networkRepository.getNetworkState()
    ) { sessionId, length, seconds, networkState ->
        if (!isSyncAllowed(networkState) || sessionId.isBlank() || length == null || length < 1) {
            return@combine null
        }
        markRepository.getMarks(sessionId)?.let {
            markRepository.insertMarks(sessionId, it)
        } ?: let {
            return@combine null
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Null until the first fetch answers; true after a FileInTrash failure and false after any
     * successful fetch.
     */
    val trashedLiveData = MutableLiveData<Boolean?>(null)
    private val formatTooLowState = MutableStateFlow(false)
    /**
     * Starts true and is set to false by a PermissionDenied failure from either fetch.
     */
    val permissionDeniedLiveData = MutableLiveData<Boolean>(true)

    /**
     * Both version flags are exposed as LiveData; they are set by recordContentFlow only.
     */
    val formatTooLowLiveData = formatTooLowState.asLiveData()
    private val minorVersionTooLowState = MutableStateFlow(false)
    val minorVersionTooLowLiveData = minorVersionTooLowState.asLiveData()

    @OptIn(ExperimentalCoroutinesApi::class)
    private val displaySentencesFlow = sessionIdFlow.flatMapLatest { sessionRepository.sentenceDao.getSentence(it) }

    @OptIn(ExperimentalCoroutinesApi::class)
    val paragraphsFlow = combine(
        flow { displaySentencesFlow.collect(ParagraphCollector(this)) }, sentencesFlow, playRepository.position
    ) { paragraphs, marks, position -> HighlightParagraphsLambda()(paragraphs, marks, position, this@RecordDetailViewModel) }

    // Wave samples: one per 500 ms of audio, read from the wave file (plain lines or JSON "wave"),
    // padded with random values or trimmed to fit the duration
    private val waveFlow = combine(durationFlow, audioUrlFlow,
        transform = { duration, path ->
            if (duration != 0L && !path.isNullOrBlank()) {
                val file = File(path)
                // Example: a duration of 61000 ms gives 122 samples; a negative duration gives 0
                // samples and an empty list.
                val total = if (duration > 0L) (duration / 500).toInt() else 0
                Logger.d("initRecordDetailWave, waveFile.exists:${file.exists()}, audioDuration:$duration, total:$total")
                var waves = LinkedList<Int>()
                if (total == 0) {
                    return@combine waves
                }
                val random = Random()
                // Without a wave file, the whole list is random values from 0 to 126.
                if (!file.exists()) {
                    while (waves.size < total) {
                        waves.add(random.nextInt(127))
                    }
                    return@combine waves
                }
                try {
                    val lines = LinkedList<Int>()
                    // The first attempt reads one integer per line. A non-numeric line throws, the
                    // exception is swallowed, and waves keeps the empty list, so partly read lines
                    // are dropped.
                    BufferedReader(FileReader(file)).use { reader ->
                        while (true) {
                            val line = reader.readLine() ?: break
                            lines.add(line.toInt())
                        }
                    }
                    waves = lines
                } catch (_: Exception) {
                }
                // The fallback reads the file as JSON, whose wave field holds a JSON array of
                // integers parsed by Gson.
                if (waves.size == 0) {
                    waves = LinkedList()
                    try {
                        val jsonWave = readJsonFile(file)?.optString("wave")
                        if (!jsonWave.isNullOrEmpty()) {
                            val type = object : TypeToken<LinkedList<Int>>() {}.type
                            waves = Gson().fromJson(jsonWave, type)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Logger.d("initRecordDetailWave, waves.size:${waves.size}")
                var isWriteWave = true
                // Example: with total 122, 100 read samples get 22 random values appended, and 130
                // samples lose their last 8.
                if (waves.size < total) {
                    while (waves.size < total) {
                        waves.add(random.nextInt(127))
                    }
                } else if (waves.size > total) {
                    while (waves.size > total) {
                        waves.removeLast()
                    }
                } else {
                    isWriteWave = false
                }
                Logger.d("initRecordDetailWave, waves.size:${waves.size}, isWriteWave:$isWriteWave")
                return@combine waves
            }
            LinkedList<Int>()
        })

    /**
     * Each of the two collectors passes every combination of id, info, content and file name or
     * wave path to AudioFetchSuspend or WaveformFetchSuspend on IO, and fires again when any of
     * the four inputs changes.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            combine(
                sessionIdFlow, recordInfoFlow, recordContentFlow, fileNameFlow
            ) { sessionId, recordInfo, recordContent, fileName ->
                AudioFetchSuspend(this@RecordDetailViewModel).start(sessionId, recordInfo, recordContent, fileName)
            }.collect()
        }
        viewModelScope.launch(Dispatchers.IO) {
            combine(
                sessionIdFlow, recordInfoFlow, recordContentFlow, audioUrlFlow
            ) { sessionId, recordInfo, recordContent, fileUrl ->
                WaveformFetchSuspend(this@RecordDetailViewModel).start(sessionId, recordInfo, recordContent, fileUrl)
            }.collect()
        }
        observeSession()
        observeSyncTrigger()
        observeRecordContent()
        // The record state from each info fetch is passed to TransferStateCollector; it is null
        // whenever the fetch yields no info.
        viewModelScope.launch(Dispatchers.IO) {
            recordInfoFlow.map { it?.recordState }.collect(TransferStateCollector(this@RecordDetailViewModel))
        }
    }

    /**
     * Initial language tag and record mode.
     */
    val languageFlow = MutableStateFlow("zh-cmn-Hans-CN")
    val recordModeFlow = MutableStateFlow("default")

    /**
     * Appends sentence to spannable and styles only the appended range: a foreground color when
     * isSelect is true, a background color when showMark is true, and always an IdSpan tagged
     * sentenceId_id so the range can be found again. A null sentenceId puts the text null into the
     * tag.
     */
    fun appendHighlightedText(
        id: Long,
        spannable: SpannableStringBuilder,
        sentence: String,
        sentenceId: String?,
        showMark: Boolean,
        isSelect: Boolean
    ) {
        // startIndex is taken before the append, so the spans cover exactly the new text.
        val startIndex = spannable.length
        spannable.append(sentence)
        val endIndex = spannable.length
        if (isSelect) {
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        application, R.color.color_ff175ceb
                    )
                ), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (showMark) {
            // Inclusive at the start, so text inserted at the range's start takes the mark
            // background; text appended after it does not.
            spannable.setSpan(
                BackgroundColorSpan(
                    ContextCompat.getColor(
                        application, R.color.color_fffff2a3
                    )
                ), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        spannable.setSpan(
            IdSpan("${sentenceId}_$id"),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Runs on the executor thread. While polling is false the tick does nothing, so elapsedSeconds
     * stays still and the polling flows stay idle.
     */
    private fun onTimerTick(context: Context) {
        if (polling) {
            elapsedSeconds.value = elapsedSeconds.value + 1
            syncRecordTitle(context)
            observeCollectState(context)
        }
    }

    /**
     * Downloads recordUrl to the session's recognize file path, keyed by buildSessionKey for the
     * session and the audio type.
     */
    fun enqueueAudioDownload(sessionId: String, recordUrl: String) {
        val file = SessionFile.getRecognizeFile(application, sessionId, recordUrl)
        Logger.d("addDownloadTask ${file.path}")
        val type = TaskType.TYPE_AUDIO
        downloadRepository.addTask(
            DownloadTaskInfo(sessionId, type, recordUrl, file.path, buildSessionKey(sessionId, type))
        )
    }

    // 4 is the Wi-Fi network state
    private fun isSyncAllowed(networkState: Int) = if (Build.VERSION.SDK_INT < 29) {
        networkState == 4 || networkRepository.isConnected()
    } else {
        networkState == 4
    }

    /**
     * times are in seconds and sentence bounds in milliseconds, and both bounds are strict. Time 5
     * matches a sentence from 4000 to 6000 but not one starting at 5000, and an empty times list
     * always gives false.
     */
    fun isSentenceInRanges(times: List<Long>, sentence: DisplaySentence): Boolean {
        for (time in times) {
            if (sentence.sentence.startAt < time * 1000 && sentence.sentence.endAt > time * 1000) {
                return true
            }
        }
        return false
    }

    /**
     * Builds a new LiveData on each call that merges the DAO sentences with the marks and drops
     * null results of the merge.
     */
    fun getDisplaySentences(): LiveData<List<Mark>> {
        return combine(displaySentencesFlow, sentencesFlow) { sentences, marks ->
            SentenceMergeSuspend().merge(sentences, marks).filterNotNull()
        }.asLiveData()
    }

    /**
     * Uses the session id current at call time; a blank id is passed through unchanged.
     */
    fun observeCollectState(context: Context): LiveData<Boolean> {
        return detailView.getCollectState(context, sessionIdFlow.value)
    }

    /**
     * The first tick comes 10 s after the call, then 10 s after each tick finishes. The previous
     * executor is shut down first, so calling again does not stack timers.
     */
    fun startTimer(context: Context) {
        Logger.d("startTimer")
        timerExecutor?.shutdown()
        timerExecutor = Executors.newScheduledThreadPool(1).apply {
            scheduleWithFixedDelay({
                onTimerTick(context)
            }, 10000L, 10000L, TimeUnit.MILLISECONDS)
        }
    }

    fun syncRecordTitle(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Turns the callback-based syncTitle into a suspend call that BaseResultCallback
            // resumes with a success or a failure result.
            val result = suspendCancellableCoroutine<BaseResult> { continuation ->
                detailView.syncTitle(context, sessionIdFlow.value, BaseResultCallback(continuation))
            }
            when (result) {
                is BaseSuccessResult<*> -> {
                    // The cast holds because BaseResultCallback only wraps String payloads.
                    val titleResult = result.result as String
                    Logger.d("syncTitle[]--title = $title, titleResult = $titleResult")
                    when {
                        //title有变化且标题不能为空
                        titleResult.isNotEmpty() && !titleResult.isBlank() && !TextUtils.equals(
                            titleResult, title
                        ) -> {
                            val sessionId = sessionIdFlow.value
                            sessionRepository.updateTitle(
                                sessionId,
                                titleResult
                            )
                            // Setting title after storing it keeps the next tick from saving the
                            // same server title again.
                            title = titleResult
                            titleLiveData.postValue(title)
                        }
                    }
                }
                is BaseFailResult -> {
                    // Unlike the fetch flows, this posts the raw failure message instead of the
                    // generic error string.
                    errorMessage.postValue(result.message)
                }
            }
        }
    }

    private fun observeSyncTrigger() {
        viewModelScope.launch(Dispatchers.IO) {
            syncTriggerFlow.collect()
        }
    }

    private fun observeRecordContent() {
        viewModelScope.launch(Dispatchers.IO) {
            recordContentFlow.collect(RecordContentCollector(this@RecordDetailViewModel))
        }
    }

    private fun observeSession() {
        viewModelScope.launch(Dispatchers.IO) {
            sessionFlow.collect(SessionLanguageCollector(this@RecordDetailViewModel))
        }
    }

    override fun onCleared() {
        // The timer runs on its own thread outside viewModelScope, so it must be shut down here
        // explicitly.
        detailView.onClear()
        timerExecutor?.shutdown()
    }

    /**
     * Null until detachFromRecord sets it true; needDetectFromAudio() reports true only after
     * that.
     */
    private val needDetectFromAudio = MutableStateFlow<Boolean?>(null)

    val mainVersionFlow: Flow<String?> = sessionFlow.map { it?.mainVersion }

    val subtitleFlow: Flow<String?> = sessionFlow.map { it?.summary }

    val titleFlow: Flow<String?> = sessionFlow.map { it?.title }

    val wavePathFlow: Flow<String?> = sessionFlow.map { it?.wavePath }

    fun loadDetailInfo(requestId: String) {
        // The flows above all follow the session id, so setting it loads the record.
        sessionIdFlow.value = requestId
    }

    fun recordToDoc(recordId: String) {

        detailView.createDocFromSpeech(application, recordId, CreateDocLogCallback())
    }

    fun updateSessionTime(session: Session, timeoutMillis: Long) {
        // Runs in viewModelScope, so the write is cancelled if the view model is cleared first.
        viewModelScope.launch {
            markRepository.addMarks(session.sessionId, timeoutMillis)
        }
    }

    fun updateDocs(docs: List<Mark>, extraDocs: List<Mark>) {
        viewModelScope.launch {
            // Reads the session id when the coroutine runs, not when updateDocs is called.
            markRepository.deleteCalmeLio(sessionIdFlow.value, docs, extraDocs)
        }
    }

    fun detachFromRecord() {
        needDetectFromAudio.value = true

    }

    fun needDetectFromAudio(): Boolean {

        return needDetectFromAudio.value == true
    }

    private var filteredNeeded:Boolean = false
    fun onFilteredTagNeeded(needed: Boolean) {
        filteredNeeded = needed;
    }


    /**
     * Bridges RequestResult<String> to a suspended caller by resuming the continuation with
     * BaseSuccessResult or BaseFailResult.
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


    /**
     * Uses the latest record info snapshot and does nothing until a fetch has returned a non-blank
     * audio URL and an id is set. It only enqueues the audio download and starts no playback
     * itself.
     */
    fun playRecordAudio() {
        viewModelScope.launch {
            val recordInfo = recordInfoFlow.value
            val sessionId = sessionIdFlow.value
            if(recordInfo != null && !recordInfo.audioUrl.isBlank() && !sessionId.isBlank()) {
                enqueueAudioDownload(sessionId, recordInfo.audioUrl)
            }
        }
    }
}
