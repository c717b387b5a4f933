/*
 * Serves a 70,000-byte file from a local voice-notes server and leaves only the first 30,000 bytes
 * in the record's local file. It then queues an audio download task for that record through the
 * DownloadManager taken from Koin's global context. Completion is detected when the session row's
 * recognizePath points at the file. The test then checks that the file matches the source and that
 * the server saw a range request starting at byte 30000.
 */
package download

import app.doc.transfer.buildSessionKey
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import com.evrovan.iot.voice.server.VoiceNotesServer
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The record's audio download (the detail screen's fetch) resumes a partial file with a byte range. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    @Test
    fun partialAudioResumesFromItsLastByte() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val server = VoiceNotesServer.start()
        // Bytes cycle through 0 to 250 (index mod 251), so a misplaced or repeated chunk would
        // change the content.
        val audio = ByteArray(70_000) { (it % 251).toByte() }
        server.storage = File(app.cacheDir, "bucket").apply { File(this, "audio").mkdirs() }
        File(server.storage, "audio/r1.wav").writeBytes(audio)
        val url = "${server.baseUrl}/audio/r1.wav"
        val file = SessionFile.getRecognizeFile(app, "r1", url).apply { writeBytes(audio.copyOf(30_000)) }
        val sessions = GlobalContext.get().get<SessionDao>()
        sessions.insert(Session("user", "r1", "t", "", 0, "zh-cmn-Hans-CN", "", 0, 3000, "", "", "", "", 3, 1f, "1", "0"))

        val type = TaskType.TYPE_AUDIO
        GlobalContext.get().get<DownloadManager>().addTask(DownloadTaskInfo("r1", type, url, file.path, buildSessionKey("r1", type)))

        withTimeout(10_000) { while (sessions.getSessionById("r1")!!.recognizePath != file.path) delay(50) }
        assertArrayEquals(audio, file.readBytes())
        assertTrue(server.requests.contains("GET /audio/r1.wav bytes=30000-"))
        server.stop()
    }
}
