/*
 * Runs one recording session at a time by pairing a RecordController with an EngineSession and
 * exposing both through the two handler state flows, from which every public Flow is derived with
 * flatMapLatest. start asks the server for a session and speech token, sets up the global Engine,
 * starts the controller and, only on success, publishes both handlers and launches two GlobalScope
 * coroutines. One coroutine turns recorder events into database rows, upload tasks and listener
 * calls; the other stores engine sentences grouped into paragraphs. pause drops the engine and
 * keeps the controller, resume fetches a new token and restarts that controller from its elapsed
 * time, and stop clears both handlers.
 */
package com.evrovan.iot.voice.doc.repo.record

import android.app.Application
import android.os.PowerManager
import androidx.annotation.Keep
import app.business.mark.UploadState
import app.business.mark.UploadTask
import app.language.LanguageRepository2
import app.recording2.EngineSession
import app.recording2.RecordController
import app.recording2.RecordExceptionStopMessage
import app.recording2.RecordMaxStopMessage
import app.recording2.RecordMaxTimeMessage
import app.recording2.RecordPauseMessage
import app.recording2.RecordResumeMessage
import app.recording2.RecordStartMessage
import app.recording2.RecordStopMessage
import app.sentence.Sentence2
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.doc.api.GetAsrTokenRequest
import com.evrovan.iot.voice.doc.api.GetAsrTokenResponse
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.api.StartRecordRequest
import com.evrovan.iot.voice.doc.api.StartRecordResponse
import com.evrovan.iot.voice.doc.bean.LanguageInfo
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.nav.Navigation
import com.evrovan.iot.voice.doc.provider.RecordInterface
import com.evrovan.iot.voice.doc.repo.user.UserRepo
import com.evrovan.iot.voice.engine.engine.Engine
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
@Keep
class RecordRepo(
    private val application: Application,
    private val languageRepo: LanguageRepository2,
    private val userRepo: UserRepo,
    private val sessionDao: SessionDao,
    private val sentenceDao: SentenceDao,
    private val uploadDao: UploadTaskDao,
    private val powerManager: PowerManager,
    private val serviceRecord: ServiceRecord
) : RecordInterface {
    @Volatile
    var userTimeEndShow = false
    /**
     * Current controller, or null while idle; every record-derived flow switches to it and falls
     * back to a default or empty flow when it is null.
     */
    private val recordHandler = MutableStateFlow<RecordController?>(null)
    /**
     * Current engine session; replaced on each resume and cleared on pause and stop, so
     * tempSentence drops back to "".
     */
    private val engineHandler = MutableStateFlow<EngineSession?>(null)
    /**
     * Copy-on-write lets listeners be added or removed while the message coroutine is iterating
     * them.
     */
    private val listeners = CopyOnWriteArrayList<RecordListener>()
    /**
     * 0 after a successful start, 1 on the max-time warning event, 2 after the max-time stop.
     */
    val maxTime = MutableStateFlow(0)
    /**
     * Holds a server response code or an engine error text; reset to "" when start succeeds.
     */
    val exceptionMsg = MutableStateFlow("")
    private val titleFlow = MutableStateFlow("")

    fun addListener(recordListener: RecordListener) {
        listeners.add(recordListener)
    }

    fun removeListener(recordListener: RecordListener) {
        listeners.remove(recordListener)
    }


    /**
     * The live engine, if any, switches first; the stored language is then read again by the next
     * start or resume.
     */
    suspend fun changeLanguage(languageInfo: LanguageInfo) {
        engineHandler.value?.engine?.changeLanguage(languageInfo.code)
        languageRepo.setLanguage(languageInfo)
    }

    /**
     * Emits 0 while no controller is set; replacing the controller cancels collection of the old
     * controller's state.
     */
    override val recordState: Flow<Int>
        get() = recordHandler.flatMapLatest {
            it?.state ?: flowOf(0)
        }

    override val recordTime: Flow<Long>
        get() = recordHandler.flatMapLatest {
            it?.elapsedMs ?: flowOf(0L)
        }

    /**
     * Emits nothing while idle rather than an empty title.
     */
    override val recordTitle: Flow<String>
        get() = recordHandler.flatMapLatest {
            it?.let {
                titleFlow
            } ?: emptyFlow()
        }
    /**
     * On each new controller, any buffered levels are copied under the buffer lock and pushed into
     * the channel, so a new collector first gets the existing levels. With receiveAsFlow, each
     * value goes to only one of several concurrent collectors.
     */
    val amp: Flow<List<Int>>
        get() = recordHandler.flatMapLatest {
            it?.run {
                if (levelBuffer.isNotEmpty()) {
                    levelChannel.trySend(synchronized(levelBuffer) { levelBuffer.toList() })
                }
                levelChannel?.receiveAsFlow()
            } ?: emptyFlow()
        }
    /**
     * The session id is read once, when the controller is switched in.
     */
    val sentence: Flow<List<Sentence2>>
        get() = recordHandler.flatMapLatest {
            it?.let {
                sentenceDao.getSentence(it.sessionId.value)
            } ?: emptyFlow()
        }

    /**
     * The 300 ms wait runs inside flatMapLatest, so a controller change during it cancels the
     * query.
     */
    val session: Flow<Session?>
        get() = recordHandler.flatMapLatest {
            if (null == it) {
                emptyFlow()
            } else {
                delay(300)
                sessionDao.getSession(it.sessionId.value)
            }
        }

    val tempSentence: Flow<String>
        get() = engineHandler.flatMapLatest {
            it?.partialText ?: flowOf("")
        }

    /**
     * The title flow always updates; the database row only changes while a controller with a
     * session id exists.
     */
    suspend fun updateRecordTitle(title: String) {
        titleFlow.value = title
        recordHandler.value?.let {
            it.sessionId.value?.let { sessionId ->
                sessionDao.updateTitle(sessionId, title)
            }
        }
    }

    /**
     * Steps run in order: user check, server start, token check, global Engine setup, recording
     * start. A blank user or blank token returns false without touching exceptionMsg.
     */
    override suspend fun start(sessionId: String, title: String, location: String): Boolean {
        val userId = userRepo.userId
        if (userId.isBlank()) {
            return false
        }
        Logger.d("userId $userId")

        val response = serviceRecord.startRecord(StartRecordRequest(sessionId, userRepo.getUUid()))
        if (response !is ApiSuccessResponse) {
            Logger.d("errorCode: ${response.code}")
            exceptionMsg.value = response.code
            return false
        }
        val engine = EngineSession()
        val data = response.data as StartRecordResponse?
        val token = data?.asrToken
        if (token.isNullOrBlank()) {
            return false
        }

        val recorder = RecordController(application, powerManager)

        Engine.setToken(token)
        Engine.setUuid(userRepo.getUUid())
        val language = languageRepo.getLanguage()
        Logger.d("language $language")

        // Null or empty configs both become an empty list.
        val extraConfigs = data?.extraConfigs.takeIf { !it.isNullOrEmpty() } ?: emptyList()

        val param = RecordController.RecordParam(sessionId, language, extraConfigs)

        // Set before startRecording so the id is already in place when recording begins.
        recorder.sessionId.value = param.sessionId
        Logger.d("start[]--language = ${param.language}, extraConfigs = ${param.extraConfigs}")
        // Starts at offset 0; resume passes the saved pause offset instead.
        val result = recorder.startRecording(0, param.sessionId, param, engine)
        Logger.d("result $result")
        // Observers are launched before the handlers are published, and handlers stay unchanged
        // when startRecording fails.
        if (result) {
            Navigation.startRecorderService(application, sessionId)
            observerMessage(userId, title, location, recorder)
            observerSentence(engine)
            maxTime.value = 0
            exceptionMsg.value = ""
            recordHandler.value = recorder
            engineHandler.value = engine
            titleFlow.value = title
        }
        return result
    }


    /**
     * Consumes engine sentences until that sequence ends. Paragraph ends are marked two ways: a
     * gap over 2000 ms after the previous sentence marks that previous sentence as an end, and
     * accumulated source length over 150 marks the current one. For example, sources of 80 and 80
     * characters give 160, so the second is an end and the count resets. Every variable starts
     * fresh on each call, so the first sentence after a resume skips the gap check.
     */
    private fun observerSentence(engine: EngineSession) {
        GlobalScope.launch {
            var sentenceId = 1L
            var preEnd = 0L
            var lastId = ""
            var preCount = 0
            var sessionId = ""
            // Ids continue after the largest stored id; an empty table starts at 1.
            sentenceId = sentenceDao.getMaxId()?.plus(1) ?: sentenceId
            for (sentence in engine.sentences) {
                // a pause of more than 2s closes the previous paragraph
                val timeInterval = sentence.start - preEnd
                val timeCheckEnd = timeInterval > 2000 && lastId.isNotBlank()
                if (timeCheckEnd) {
                    sentenceDao.updateEnd(sentence.sessionId, lastId)
                    //reset count
                    preCount = 0
                }
                val sourceSize = sentence.source.length;
                preCount += sourceSize
                val isEnd = (preCount > 150)
                if (isEnd) {
                    preCount = 0
                }
                val newId = sentenceDao.addNew(
                    Sentence2(
                        sentence.sessionId,
                        "${sentenceId}", sentence.start, sentence.end, sentence.source, isEnd, 0
                    )
                )
                lastId = "$sentenceId"
                // The id returned by addNew is the base for the next one, for example 42 gives 43;
                // a null return falls back to the current id plus one.
                sentenceId = (newId ?: sentenceId) + 1
                preEnd = sentence.end
                sessionId = sentence.sessionId
            }
            // The last stored sentence closes the final paragraph; with no sentences, both ids
            // passed here are empty.
            sentenceDao.updateEnd(sessionId, lastId)
            Logger.d("observer sentence finish")
        }
    }

    /**
     * One coroutine per start; it handles events until the recorder's event sequence ends.
     */
    private fun observerMessage(
        userId: String,
        title: String,
        location: String,
        recorder: RecordController
    ) {
        GlobalScope.launch {
            for (message in recorder.events) {
                Logger.d("message: $message")
                when (message) {
                    is RecordStartMessage -> {
                        insertSession(userId, title, location, message)
                        listeners.forEach {
                            it.onRecordStart(message.sessionId)
                        }

                    }

                    is RecordStopMessage -> {
                        // The duration is the controller's elapsed time when the stop event is
                        // handled.
                        val duration = recorder.elapsedMs.first()
                        val language = languageRepo.languageInfo.first()
                        // An empty language code leaves the stored language as it is.
                        if (language.code.isNotEmpty()) {
                            sessionDao.updateLanguage(message.sessionId, language.code)
                        }
                        sessionDao.updateDuration(message.sessionId, duration)
                        // Queues the finished session for upload in CREATE state, stamped with the
                        // current time.
                        uploadDao.insert(
                            UploadTask(
                                userId,
                                message.sessionId,
                                "",
                                UploadState.CREATE,
                                System.currentTimeMillis(),
                                0
                            )
                        )
                        listeners.forEach {
                            it.onRecordStop(message.sessionId, duration)
                        }

                    }



                    is RecordResumeMessage -> {
                        listeners.forEach {
                            it.onRecordResume(message.sessionId)
                        }
                    }

                    is RecordPauseMessage -> {
                        listeners.forEach {
                            it.onRecordPause(message.sessionId)
                        }
                    }

                    is RecordMaxTimeMessage -> {
                        maxTime.value = 1
                    }

                    is RecordMaxStopMessage -> {
                        // stop clears both handlers before the flag is set, so observers of
                        // recordState see 0 first.
                        stop()
                        maxTime.value = 2
                    }

                    is RecordExceptionStopMessage -> {
                        stop()
                        exceptionMsg.value = message.error
                    }

                    else -> {}
                }
            }
        }
    }


    /**
     * A controller in state 1 is finished normally; any other state is forced to 0 and the
     * underlying recorder is stopped directly. Both handlers are cleared in every case.
     */
    override suspend fun stop() {
        recordHandler.value?.let {
            if (it.state.value == 1) {
                it.finish()
            } else {
                it.state.value = 0
                it.recorder.stop()
            }
        }
        recordHandler.value = null
        engineHandler.value = null

    }

    /**
     * The controller is kept so resume can continue the same session; only the engine is
     * discarded.
     */
    override suspend fun pause() {
        recordHandler.value?.pause()
        engineHandler.value = null
    }


    /**
     * Only the token is checked here, not the response type; a blank token stores the response
     * code and returns false.
     */
    override suspend fun resume(): Boolean {
        val response = serviceRecord.getAsrToken(GetAsrTokenRequest(userRepo.getUUid()))
        val token = (response.data as GetAsrTokenResponse?)?.asrToken
        if (token.isNullOrBlank()) {
            exceptionMsg.value = response.code
            return false
        }
        val engine = EngineSession()
        Engine.setToken(token)
        Engine.setUuid(userRepo.getUUid())
        val info = languageRepo.getLanguage()
        val language = info
        val extraConfigs =
            (response.data as GetAsrTokenResponse?)?.extraConfigs.takeIf { !it.isNullOrEmpty() }
                ?: emptyList()
        Logger.d("resume[]--extra_configs = $extraConfigs")

        // Without a controller, result is null and resume returns false.
        val result = recordHandler.value?.let {
            val param = RecordController.RecordParam(
                language = language,
                extraConfigs = extraConfigs
            )
            // Recording continues from the elapsed time, for example 12000 ms elapsed restarts at
            // offset 12000.
            it.pauseMs.value = it.elapsedMs.value
            it.startRecording(it.pauseMs.value, it.sessionId.value, param, engine)
        }
        // The new engine is published before the result is checked.
        engineHandler.value = engine
        if (result == true) {
            observerSentence(engine)
            return true
        }
        return false

    }

    /**
     * Writes the session row when the start event arrives, using one timestamp for both time
     * fields and the stored language, with the file and wave paths taken from the event.
     */
    private suspend fun insertSession(
        userId: String,
        title: String,
        location: String,
        startEvent: RecordStartMessage
    ) {
        Logger.d("insertSession $userId $startEvent")
        val current = System.currentTimeMillis()
        val language = languageRepo.getLanguage()
        sessionDao.insert(
            Session(
                userId,
                startEvent.sessionId,
                title,
                "",
                current,
                language,
                "",
                current,
                0,
                location,
                startEvent.filePath,
                "",
                startEvent.wavePath,
                0,
                1.0f,
                "1",
                "0",
                0L
            )
        )
    }


}
