package app.upload2

import app.business.mark.UploadTask
import app.user.UserStore
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.api.StartRecordRequest
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import com.evrovan.iot.voice.server.VoiceNotesServer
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
import java.io.File
import app.business.mark.UploadState as TaskState

/** The voice-notes upload (RenvaRex to object storage, then finish_record) as the app's Koin module builds it. */
@RunWith(RobolectricTestRunner::class)
class UploadManagerTest {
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

    /** A stopped recording as RecordRepo leaves it: its session row, its audio file and a CREATE upload task. */
    private suspend fun recorded(sessionId: String) {
        val app = RuntimeEnvironment.getApplication()
        koin.get<UserStore>().saveUserIdAndToken("user", "token")
        val wav = SessionFile.getWavFile(app, sessionId).apply { writeBytes(ByteArray(3200) { it.toByte() }) }
        val now = System.currentTimeMillis()
        koin.get<SessionDao>().insert(
            Session("user", sessionId, "title", "", now, "zh-cmn-Hans-CN", "", now, 1000, "", wav.path, "", "", 0, 1f, "1", "0")
        )
        koin.get<UploadTaskDao>().insert(UploadTask("user", sessionId, "", TaskState.CREATE, now))
    }

    @Test
    fun newRecordingUploadsToStorageAndFinishes() = runBlocking {
        recorded("s1")
        koin.get<ServiceRecord>().startRecord(StartRecordRequest("s1", "device"))
        val manager = koin.get<UploadManager>()

        manager.resumeSession("s1")

        assertEquals(TaskState.FINISH, koin.get<UploadTaskDao>().getUploadTask("s1")!!.state)
        assertEquals(UploadState.SUCCESS, manager.uploadProgress.value.state)
        val stored = File(RuntimeEnvironment.getApplication().filesDir, "cos/voice-notes-local/audio/s1.wav")
        assertTrue(stored.exists())
    }

    @Test
    fun uploadKeyRefusedByTheServerFails() = runBlocking {
        recorded("unknown")
        val manager = koin.get<UploadManager>()

        manager.resumeSession("unknown")

        assertEquals(UploadState.FAIL, manager.uploadProgress.value.state)
        assertEquals(TaskState.CREATE, koin.get<UploadTaskDao>().getUploadTask("unknown")!!.state)
    }
}
