/*
 * Runs the upload manager on a session prepared the way a stopped recording leaves it, against a
 * local voice-notes server. The test then checks where the files land and how the task's state
 * changes. recorded() writes the session's wav and waveform files, its row, one sentence and an
 * upload task in the CREATE state. resumeSession then drives the upload to success or failure.
 * Success moves the persisted task to FINISH and places the files under the app's storage
 * directory, while failure leaves the task at CREATE.
 */
package com.evrovan.iot.voice.doc.repo.upload

import android.app.Application
import app.business.mark.UploadState
import app.business.mark.UploadTask
import app.sentence.Sentence2
import app.upload2.UploadManager
import app.user.UserStore
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.api.StartRecordRequest
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import com.evrovan.iot.voice.server.VoiceNotesServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A finished recording's upload: audio, transcript and waveform into the storage stand-in, then the record is finished. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {
    companion object {
        private lateinit var server: VoiceNotesServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = VoiceNotesServer.start()
            System.setProperty("voice.middle.url", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val koin get() = GlobalContext.get()

    /** A stopped recording as RecordRepo leaves it: its session row, audio, waveform, a sentence and a CREATE upload task. */
    private suspend fun recorded(sessionId: String) {
        val app: Application = RuntimeEnvironment.getApplication()
        koin.get<UserStore>().saveUserIdAndToken("user", "token")
        // The wav is written as 6444 bytes, and the same length is checked after upload, showing
        // the audio was copied whole.
        val wav = SessionFile.getWavFile(app, sessionId).apply { writeBytes(ByteArray(6444)) }
        val wave = SessionFile.getWaveFile(app, sessionId).apply { writeText("1\n2\n3\n") }
        val now = System.currentTimeMillis()
        koin.get<SessionDao>().insert(
            Session("user", sessionId, "早会", "", now, "zh-cmn-Hans-CN", "", now, 3000, "", wav.path, "", wave.path, 0, 1f, "1", "0")
        )
        koin.get<SentenceDao>().addNew(listOf(Sentence2(sessionId, "1", 0, 3000, "你好", true, 0)))
        // The task starts in CREATE, the state the first test expects to become FINISH and the
        // second expects to remain.
        koin.get<UploadTaskDao>().insert(UploadTask("user", sessionId, "", UploadState.CREATE, now))
    }

    @Test
    fun newTaskUploadsItsFilesAndFinishes() = runBlocking {
        recorded("u1")
        // Only u1 is started on the server. The failing test never starts its record, and that is
        // the case in which the upload key is refused.
        koin.get<ServiceRecord>().startRecord(StartRecordRequest("u1", "device"))
        val manager = koin.get<UploadManager>()

        manager.resumeSession("u1")

        assertEquals(UploadState.FINISH, koin.get<UploadTaskDao>().getUploadTask("u1")!!.state)
        // Two UploadState types are in play: the task's persisted state from app.business.mark,
        // and the manager's progress state from app.upload2.
        assertEquals(app.upload2.UploadState.SUCCESS, manager.uploadProgress.value.state)
        val bucket = File(RuntimeEnvironment.getApplication().filesDir, "cos/voice-notes-local")
        assertEquals(6444L, File(bucket, "audio/u1.wav").length())
        assertTrue(File(bucket, "asr/u1.json").readText().contains("你好"))
        assertTrue(File(bucket, "waveform/u1.wf").exists())
        // finish_record carries the title as Base64 of its UTF-8 bytes, which the server reads back as text
        assertEquals("早会", server.records["u1"]!!.title)
    }

    @Test
    fun uploadKeyRefusedByTheServerFails() = runBlocking {
        recorded("unknown")
        val manager = koin.get<UploadManager>()

        manager.resumeSession("unknown")

        assertEquals(app.upload2.UploadState.FAIL, manager.uploadProgress.value.state)
        // The failed upload leaves the persisted task unchanged at CREATE.
        assertEquals(UploadState.CREATE, koin.get<UploadTaskDao>().getUploadTask("unknown")!!.state)
    }
}
