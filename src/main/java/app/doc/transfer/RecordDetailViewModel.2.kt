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
import app.page.Page
import app.session.RecordSyncRepository
import app.upload2.UploadManager
import com.google.gson.Gson
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.api.RecordContent
import com.evrovan.iot.voice.doc.api.TransferStatus
import com.evrovan.iot.voice.doc.business.paragraph.DisplaySentence
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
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
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import util.SegmentListTypeToken
import util.SingleLiveEvent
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

@ExperimentalCoroutinesApi
class RecordDetailViewModel(
    val application: Application,
    private val sessionRepository: RecordSyncRepository,
    private val playRepository: AudioPlayer,
    private val networkRepository: NetworkMonitor2,
    private val languageRepository: LanguageRepository2,
    private val downloadRepository: DownloadManager,
    private val uploadRepository: UploadManager,
    private val detailView: DetailViewInterface,
    private val markRepository: MarkRepository,
) : ViewModel() {
    var timerExecutor: ScheduledExecutorService? = null
    val errorMessage = SingleLiveEvent<String>()
    val toastMessage = SingleLiveEvent<String>()
    private val titleLiveData = MutableLiveData<String>()
    var title = ""
    private var initialTitle = ""
    @Volatile
    private var polling = true

    private val defaultLanguage: String = "default"

    @OptIn(ExperimentalCoroutinesApi::class)
    private val sessionIdFlow = MutableStateFlow("")

    @OptIn(ExperimentalCoroutinesApi::class)
    private val sessionFlow = sessionIdFlow
        .flatMapLatest { sessionRepository.getSession(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val sessionTitleFlow = sessionFlow.map { it?.title }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val sessionSubtitleFlow = sessionFlow.map { it?.subtitle }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    private val sentencesFlow = sessionIdFlow
        .flatMapLatest { flow<List<Mark>> { emitAll(markRepository.getMarksFlow(it)) } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    @OptIn(ExperimentalCoroutinesApi::class)
    val recordStateFlow = sessionIdFlow
        .flatMapLatest { sessionRepository.getRecordState(it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val fileNameFlow = sessionFlow.map { session -> session?.fileName }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val audioUrlFlow = sessionFlow.map { session -> session?.fileUrl }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val durationFlow = sessionFlow.map { session ->
        try {
            // Missing or unparsable extData gives a duration of 0, and durationFlow starts at 0. A
            // duration of 0 makes waveFlow return an empty list.
            return@map JSONObject(session?.extData ?: "{}").optLong("duration", 0L)
        } catch (_: Throwable) {
        }
        return@map 0L
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0L)

    private val elapsedSeconds = MutableStateFlow(0)

    @OptIn(ExperimentalCoroutinesApi::class)
    val recordInfoFlow = combine(
        sessionIdFlow, networkRepository.getNetworkState(), elapsedSeconds
    ) { sessionId, networkState, seconds ->
        Logger.d("sessionId: $sessionId $seconds ${networkState == 4}")
        // The sync runs again on every change of session id, network state or elapsedSeconds, so
        // each timer tick starts a new syncRecord call.
        if (!isSyncAllowed(networkState) || sessionId.isBlank()) {
            return@combine null
        }
        val result = sessionRepository.syncRecord(sessionId = sessionId)
        when (result) {
            is BaseSuccessResult -> {
                trashedLiveData.postValue(false)
                return@combine result.result
            }

            is BaseFailResult -> {
                when (result.message) {
                    "FileInTrash" -> {
                        trashedLiveData.postValue(true)
                    }

                    "PermissionDenied" -> {
                        // Both the "PermissionDenied" results post false, and
                        // permissionDeniedLiveData starts as true.
                        permissionDeniedLiveData.postValue(false)
                    }

                    else -> {
                        errorMessage.postValue(application.getString(R.string.error_service_error))
                    }
                }
            }
        }
        return@combine null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val recordLengthFlow = recordInfoFlow.map { it?.fileDuration }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val transferStatus = MutableStateFlow<TransferStatus?>(null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val enabledFlow = combine(
        sessionIdFlow, networkRepository.getNetworkState()
    ) { sessionId, networkState ->
        polling = !sessionId.isBlank() && isSyncAllowed(networkState)
        return@combine polling
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    private val recordContentFlow = combine(
        sessionIdFlow, transferStatus, elapsedSeconds, networkRepository.getNetworkState()
    ) { sessionId, status, seconds, networkState ->
        Logger.d("sessionId: $sessionId $seconds ${networkState == 4}")
        // Content is fetched only after the transfer status reports a record state of 1 or more,
        // on an allowed network.
        if (!isSyncAllowed(networkState) || status?.recordState == null || status.recordState < 1) {
            return@combine null
        } else {
            val result = sessionRepository.remoteDataSource.fetchRecordContent(sessionId = sessionId)
            when (result) {
                is BaseSuccessResult -> {
                    trashedLiveData.postValue(false)
                    val record = result.result
                    val versionInfo = record?.versionInfo
                    versionInfo?.let {
                        // parseInt throws on a non-numeric version string. Nothing here catches
                        // that, so the exception ends this combine.
                        val mainVersion = Integer.parseInt(it.mainFormatVer)
                        val subVersion = Integer.parseInt(it.subFormatVer)
                        // A main version above 1 sets formatTooLowState. Main version 1 with a sub
                        // version above 0 sets only minorVersionTooLowState. Version 1.0 and lower
                        // set neither.
                        if (mainVersion > Integer.parseInt("1")) {
                            formatTooLowState.value = true
                        } else if (mainVersion == Integer.parseInt("1") && subVersion > Integer.parseInt("0")) {
                            minorVersionTooLowState.value = true
                        }
                    }
                    // Successful content for this session is passed to recoverFromTrash, in the
                    // same branch that clears trashedLiveData.
                    uploadRepository.recoverFromTrash(sessionId)
                    return@combine record
                }

                is BaseFailResult -> {
                    when (result.message) {
                        "FormatVersionTooLow" -> {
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
        // When getMarks returns null this yields null. Otherwise it yields whatever insertMarks
        // returns.
        markRepository.getMarks(sessionId)?.let {
            markRepository.insertMarks(sessionId, it)
        } ?: let {
            return@combine null
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * These holders are declared after the flows that post to them. The flows are started eagerly
     * in viewModelScope, so they rely on these properties being set up before the first emission
     * runs.
     */
    val trashedLiveData = MutableLiveData<Boolean?>(null)
    private val formatTooLowState = MutableStateFlow(false)
    val permissionDeniedLiveData = MutableLiveData<Boolean>(true)

    val formatTooLowLiveData = formatTooLowState.asLiveData()
    private val minorVersionTooLowState = MutableStateFlow(false)
    val minorVersionTooLowLiveData = minorVersionTooLowState.asLiveData()

    @OptIn(ExperimentalCoroutinesApi::class)
    private val displaySentencesFlow = combine(
        sessionIdFlow.flatMapLatest { flow { emit(sessionRepository.getDisplaySentences(it)) } },
        sessionTitleFlow,
        sessionSubtitleFlow
    ) { sentences, title, subTitle ->
        var userTitle = ""
        var dropTitle = false
        title?.let {
            userTitle = if (it.isBlank()) {
                ""
            } else {
                preStringMatch(it) ?: ""
            }
        }
        subTitle?.let {
            // The title is dropped only when its matched prefix equals the subtitle exactly. A
            // null title leaves userTitle empty, so it matches only an empty subtitle.
            dropTitle = userTitle == it
        }

        val pages = sentences?.filter { pageFilter(it, dropTitle) }
            ?.mapIndexed { index, sentence ->
                Page(
                    index,
                    if (index < 1) Paragraph.ParagraphSegment(
                        first = sentence.sentence,
                        second = 0
                    ) else Paragraph.ParagraphSegment(sentence.sentence, -1000)
                )
            }
        return@combine pages
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private val paragraphsFlow = flow {
        displaySentencesFlow.collect {
            emit(
                formatSentencesToParagraphs(it ?: emptyList())
            )
        }
    }

    // Wave samples: one per 500 ms of audio, read from the wave file (plain lines or JSON "wave"),
    // padded with random values or trimmed to fit the duration
    private val waveFlow = combine(durationFlow, audioUrlFlow,
        transform = { duration, path ->
            if (duration != 0L && !path.isNullOrBlank()) {
                val file = File(path)
                // One wave sample covers 500 ms of audio, so 12,300 ms gives 24 samples. A
                // negative duration counts as zero samples.
                val total = if (duration > 0L) (duration / 500).toInt() else 0
                Logger.d("initRecordDetailWave, waveFile.exists:${file.exists()}, audioDuration:$duration, total:$total")
                var waves = LinkedList<Int>()
                // A duration under 500 ms gives zero samples, so an empty list is returned without
                // reading the file.
                if (total == 0) {
                    return@combine waves
                }
                val random = Random()
                // With no wave file the whole list is random values in 0..126, so the view still
                // draws a waveform of the right length.
                if (!file.exists()) {
                    while (waves.size < total) {
                        waves.add(random.nextInt(127))
                    }
                    return@combine waves
                }
                try {
                    val lines = LinkedList<Int>()
                    BufferedReader(FileReader(file)).use { reader ->
                        while (true) {
                            val line = reader.readLine() ?: break
                            // A line that is not an integer throws, and the catch below discards
                            // the partly read list, so any bad line drops every line.
                            lines.add(line.toInt())
                        }
                    }
                    waves = lines
                } catch (_: Exception) {
                }
                // The plain-lines format gave nothing, so the same file is tried again as JSON
                // with the samples under "wave".
                if (waves.size == 0) {
                    waves = LinkedList()
                    try {
                        val jsonWave = readJsonObject(file)?.optString("wave")
                        if (!jsonWave.isNullOrEmpty()) {
                            val type = SegmentListTypeToken().type
                            waves = Gson().fromJson(jsonWave, type)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Logger.d("initRecordDetailWave, waves.size:${waves.size}")
                var isWriteWave = true
                // Whatever the source, the result is forced to exactly total samples: short lists
                // get random padding and long lists lose samples from the end.
                if (waves.size < total) {
                    while (waves.size < total) {
                        waves.add(random.nextInt(127))
                    }
                } else if (waves.size > total) {
                    while (waves.size > total) {
                        waves.removeLast()
                    }
                } else {
                    // isWriteWave is false only when the read list already matched the duration.
                    isWriteWave = false
                }
                Logger.d("initRecordDetailWave, waves.size:${waves.size}, isWriteWave:$isWriteWave")
                return@combine waves
            }
            LinkedList<Int>()
        })

    init {
        viewModelScope.launch(Dispatchers.IO) {
            combine(
                sessionIdFlow, recordInfoFlow, recordContentFlow, fileNameFlow
            ) { sessionId, recordInfo, recordContent, fileName ->
                fun addDownloadTask(recordContent: RecordContent?) {
                    // The audio is queued for download only while the session has no local file
                    // name and the content has a download URL. It stays queued each time the
                    // combined flows emit until fileName turns non-null.
                    if (fileName == null && recordContent != null && !recordContent.downloadUrl.isNullOrBlank()) {
                        enqueueAudioDownload(sessionId, recordContent.downloadUrl)
                    }
                }
                when {
                    recordInfo != null -> {
                        if (recordContent != null) {
                            addDownloadTask(recordContent)
                        }
                    }
                    else -> {
                        // With no record info and no content there is nothing to queue, so the
                        // emission is skipped.
                        addDownloadTask(recordContent ?: return@combine)
                    }
                }
            }.collect()
        }
        viewModelScope.launch(Dispatchers.IO) {
            combine(
                sessionIdFlow, recordInfoFlow, recordContentFlow, audioUrlFlow
            ) { sessionId, recordInfo, recordContent, fileUrl ->
                fun reloadWaveForms(recordContent: RecordContent?) {
                    // Waveforms come from the server PCM URL only when there is no local file URL.
                    // Otherwise they are generated from the local file.
                    if (fileUrl == null && recordContent != null && !recordContent.pcmUrl.isNullOrBlank()) {
                        uploadRepository.addWaveFormGenerationTask(
                            sessionId, true, recordContent.pcmUrl
                        )
                    } else if (!fileUrl.isNullOrBlank()) {
                        uploadRepository.addWaveFormGenerationTask(sessionId, false, fileUrl ?: "")
                    }
                }
                when {
                    recordInfo != null -> {
                        if (recordContent != null) {
                            reloadWaveForms(recordContent)
                        }
                    }
                    else -> {
                        reloadWaveForms(recordContent)
                    }
                }
            }.collect()
        }
        observeSession()
        observeSyncTrigger()
        observeRecordContent()
        viewModelScope.launch(Dispatchers.IO) {
            recordLengthFlow.collect(TransferStateCollector2(this@RecordDetailViewModel))
        }
    }

    /**
     * The language state starts as this fixed tag until something else sets it.
     */
    val languageFlow = MutableStateFlow("zh-cmn-Hans-CN")
    private val recordModeFlow = MutableStateFlow("default")

    private fun appendHighlightedText(
        id: Long,
        spannable: SpannableStringBuilder,
        sentence: String,
        sentenceId: String?,
        showMark: Boolean,
        isSelect: Boolean
    ) {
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
            spannable.setSpan(
                BackgroundColorSpan(
                    ContextCompat.getColor(
                        application, R.color.color_fffff2a3
                    )
                ), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Every appended sentence gets an IdSpan built from its sentence id and id, even when it
        // is neither selected nor marked.
        spannable.setSpan(
            IdSpan("${sentenceId}_$id"),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun onTimerTick(context: Context) {
        // Ticks while polling is false do nothing at all, so elapsedSeconds stays frozen and the
        // timer-driven flows do not run again.
        if (polling) {
            elapsedSeconds.value = elapsedSeconds.value + 1
            syncRecordTitle(context)
            observeCollectState(context)
        }
    }

    private fun enqueueAudioDownload(sessionId: String, recordUrl: String) {
        val file = SessionFile.getRecognizeFile(application, sessionId, recordUrl)
        Logger.d("addDownloadTask ${file.path}")
        val type = TaskType.TYPE_AUDIO
        downloadRepository.addTask(
            DownloadTaskInfo(sessionId, type, recordUrl, file.path, buildDownloadTaskId(sessionId, type))
        )
    }

    // 4 is the Wi-Fi network state
    private fun isSyncAllowed(networkState: Int) = if (Build.VERSION.SDK_INT < 29) {
        networkState == 4 || networkRepository.isConnected()
    } else {
        networkState == 4
    }

    private fun isSentenceInRanges(times: MutableList<Long>, sentence: DisplaySentence): Boolean {
        for (time in times) {
            // The times are in seconds and the sentence bounds in milliseconds. Both comparisons
            // are strict, so a time exactly on a sentence edge does not count.
            if (sentence.sentence.startAt < time * 1000 && sentence.sentence.endAt > time * 1000) {
                return true
            }
        }
        return false
    }

    fun getDisplaySentences(): LiveData<List<Mark>> {
        return combine(displaySentencesFlow, sentencesFlow) { sentences, marks ->
            sentences ?: return@combine null
            sentences.map { sentence ->
                val startIndex = sentence.startIndex
                val endIndex = sentence.endIndex
                val mark =
                    marks.find { startIndex <= it.startIndex && endIndex >= it.startIndex || startIndex <= it.endIndex && endIndex >= it.endIndex || startIndex >= it.startIndex && endIndex <= it.endIndex }
                return@map mark ?: sentence
            }
        }.asLiveData()
    }

    fun observeCollectState(context: Context): LiveData<Boolean> {
        return detailView.getCollectState(context, sessionIdFlow.value)
    }

    fun startTimer(context: Context) {
        Logger.d("startTimer")
        // Shutting down the old executor first keeps repeated calls from stacking several tickers.
        timerExecutor?.shutdown()
        timerExecutor = Executors.newScheduledThreadPool(1).apply {
            // With fixed delay, the next tick waits 10 s after the previous tick ends, so a slow
            // tick does not cause ticks to overlap.
            scheduleWithFixedDelay({
                onTimerTick(context)
            }, 10000L, 10000L, TimeUnit.MILLISECONDS)
        }
    }

    fun syncRecordTitle(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // The coroutine waits until the callback resumes the continuation. If the callback is
            // never called, the coroutine stays suspended until viewModelScope is cancelled.
            val result = suspendCancellableCoroutine<BaseResult<*>> { continuation ->
                detailView.syncTitle(context, sessionIdFlow.value, BaseResultCallback(continuation))
            }
            when (result) {
                is BaseSuccessResult -> {
                    // The cast fails with an exception unless a successful title sync returns a
                    // String.
                    val titleResult = result.result as String
                    Logger.d("syncTitle[]--title = $title, titleResult = $titleResult")
                    when {
                        //title有变化且标题不能为空
                        titleResult.isNotEmpty() && !titleResult.isBlank() && !TextUtils.equals(
                            titleResult, title
                        ) -> {
                            // The title is stored in the repository before the in-memory copy, so
                            // the next tick compares against the saved value.
                            val sessionId = sessionIdFlow.value
                            sessionRepository.updateTitle(
                                sessionId,
                                titleResult
                            )
                            title = titleResult
                            titleLiveData.postValue(title)
                        }
                    }
                }
                is BaseFailResult -> {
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
        detailView.onClear()
    }
}
