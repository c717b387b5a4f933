/*
 * Runs one recording span and reports it through events and levelChannel. startRecording builds a
 * recorder and suspends until its start callback reports a result. On success it opens the WAV
 * writer and level file, sends a start or resume event, sets state to 2 and starts the engine.
 * Each frame then advances elapsedMs and goes to the WAV writer, the engine and the level
 * processor. When audio ends, state 1 (set by pause) yields a pause event and state 0 runs finish,
 * which closes both channels.
 */
package app.recording2

import android.app.Application
import android.os.PowerManager
import audio.writer.AudioWriter
import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.base.task.Recorder
import com.evrovan.iot.voice.doc.ex.SystemFacade
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import com.evrovan.iot.voice.engine.engine.Distance
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import recorder.DeviceType
import recorder.NoiseMode
import recorder.RecorderFactory
import recorder.SceneMode

class RecordController constructor(
    val application: Application,
    val powerManager: PowerManager,
) {
    val maxTime = SystemFacade.getMaxTime()
    /**
     * Sits fifteen minutes past maxTime. Both values are compared with elapsedMs, so they count
     * milliseconds.
     */
    val endTime = maxTime + TimeUnit.MINUTES.toMillis(15)
    val state = MutableStateFlow(0)
    val elapsedMs = MutableStateFlow(0L)
    val sessionId = MutableStateFlow("")
    val audioSaver = AudioSaver(application)
    val levelProcessor = AudioLevelProcessor(application)
    val events = Channel<RecordMessage>(Channel.Factory.UNLIMITED)
    val levelChannel = Channel<List<Int>>(Channel.CONFLATED)
    /**
     * Collects every measured level since the start. It is guarded by its own lock because the
     * frame callback adds to it and finish clears it.
     */
    val levelBuffer = ArrayList<Int>()
    lateinit var recorder: Recorder
    var wakeLock: PowerManager.WakeLock? = null
    data class RecordParam(
        val sessionId: String = "",
        val language: String = "",
        val extraConfigs: List<HashMap<String, String>> = emptyList(),
    )

    val pauseMs = MutableStateFlow(0L)
    /**
     * Each frame with an index above 0 adds this amount, so frames 0 to 10 give 1000 ms.
     */
    val stepMs = 100
    suspend fun startRecording(
        offsetMs: Long,
        sessionId: String,
        param: RecordParam,
        session: EngineSession,
    ): Boolean = suspendCoroutine {
        // Assigned here; pause uses it and fails if it is called before startRecording.
        recorder = RecorderFactory.createRecorder(
            deviceType = DeviceType.System,
            mode = SceneMode.Meeting,
            noiseMode = NoiseMode.Normal,
            enableTrack = false,
            enableAgc = false,
            onAudioStart = onInitialized@{ initResult: Boolean ->
                if (initResult) {
                    // The partial wake lock keeps the CPU running while recording, and onAudioEnd
                    // releases it.
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "recorder:recordLock")
                    wakeLock?.acquire()
                    val wavFile = SessionFile.getWavFile(audioSaver.application, sessionId)
                    // The writer is stored before init so that onAudioEnd can release it.
                    AudioWriter(audioSaver.application, wavFile, false)
                        .also { writer -> audioSaver.wavWriter = writer }
                        .init()
                    val wavePath = wavFile.path
                    val waveFile = SessionFile.getWaveFile(levelProcessor.application, sessionId)
                    // Opened in append mode, so levels from a resumed span land in the same file.
                    levelProcessor.output = FileOutputStream(waveFile, true)
                    val wavePath2 = waveFile.path
                    // State 0 means a first start and 1 a resume after a pause; any other value
                    // sends no event.
                    if (state.value == 0) {
                        events.trySend(RecordStartMessage(sessionId, wavePath, wavePath2, initResult))
                    } else if (state.value == 1) {
                        events.trySend(RecordResumeMessage(sessionId))
                    }
                    state.value = 2
                    val language = param.language
                    val extraConfigs = param.extraConfigs
                    session.engine.start(
                        sessionId,
                        language,
                        OffsetMessageCallback(session, offsetMs),
                        false,
                        "iot",
                        Distance.Mid,
                        false,
                        false,
                        false,
                        extraConfigs
                    )
                }
                // The caller resumes with the start result in both cases; on failure nothing was
                // opened or started.
                it.resume(initResult)
            },
            onAudioEnd = {
                wakeLock?.release()
                wakeLock = null
                if (state.value == 0) {
                    finish()
                } else if (state.value == 1) {
                    events.trySend(RecordPauseMessage(sessionId, elapsedMs.value))
                }
                audioSaver.wavWriter?.release()
                levelProcessor.output?.close()
                session.engine.stop()
            }
        )
        recorder.record(
            { data: VoiceData ->
                if (data.index > 0) {
                    elapsedMs.value += stepMs
                }
                // Exact equality makes each event fire on a single frame, which requires the limit
                // to be a multiple of stepMs.
                if (elapsedMs.value == maxTime) {
                    events.trySend(RecordMaxTimeMessage(sessionId))
                } else if (elapsedMs.value == endTime) {
                    events.trySend(RecordMaxStopMessage(sessionId))
                }
                try {
                    // An IOException from these calls pauses the recording and reports the error,
                    // while a closed channel is reported without pausing.
                    audioSaver.wavWriter?.execute(data)
                    session.engine.feed(data.byteArray)
                    val level = levelProcessor.processFrame(data)
                    if (level != -1) {
                        // The list is copied under the lock, so a list already sent never changes
                        // when the buffer grows or is cleared.
                        val snapshot = synchronized(levelBuffer) {
                            levelBuffer.add(level)
                            levelBuffer.toList()
                        }
                        // A snapshot of the growing list is offered each time; the conflated
                        // channel keeps only the newest.
                        levelChannel.trySend(snapshot)
                    }
                } catch (e: IOException) {
                    pause()
                    events.trySend(RecordExceptionStopMessage(sessionId, e.localizedMessage ?: e.toString()))
                } catch (ex: ClosedSendChannelException) {
                    events.trySend(RecordExceptionStopMessage(sessionId, ex.localizedMessage ?: ex.toString()))
                }
            },
            DiscardVoiceData,
        )
    }

    /**
     * The stop event is sent before events is closed, so it is the last one received. It reads the
     * sessionId flow, not the argument given to startRecording.
     */
    fun finish() {
        events.trySend(RecordStopMessage(sessionId.value, elapsedMs.value))
        events.close()
        synchronized(levelBuffer) { levelBuffer.clear() }
        levelChannel.close()
    }

    /**
     * State must become 1 before stop so that onAudioEnd sends a pause event and leaves both
     * channels open.
     */
    fun pause() {
        state.value = 1
        recorder.stop()
    }

    object DiscardVoiceData : (VoiceData) -> Unit {
        override fun invoke(data: VoiceData) = Unit
    }
}
