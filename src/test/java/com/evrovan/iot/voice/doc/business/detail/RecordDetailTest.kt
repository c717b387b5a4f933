/*
 * Tests the record detail and edit screens against a local VoiceNotesServer that is started once
 * per class. Its base URL goes into the voice.middle.url property before any test launches the
 * app. Each test stores a user and token, registers records on the server through ServiceRecord
 * and seeds the sessions, sentences or marks DAOs taken from Koin. It then drives the screens and
 * polls with waitUntil until the local tables and server.records agree. The last tests wrap a DAO
 * or ApiService through Kotlin delegation, so that one method fails or returns fixed content while
 * the rest behave as usual.
 */
package com.evrovan.iot.voice.doc.business.detail

import android.database.sqlite.SQLiteFullException
import android.media.MediaPlayer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.business.mark.Mark
import app.doc.transfer.RecordDetailViewModel
import app.doc.transfer.addSentences
import app.doc.transfer.insertMarksForSession
import app.session.RecordSyncRepository
import app.sentence.Sentence2
import app.user.UserStore
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.api.ApiService
import com.evrovan.iot.voice.doc.api.ChannelsSentence
import com.evrovan.iot.voice.doc.api.RecordContent
import com.evrovan.iot.voice.doc.api.RecordContentSentence
import com.evrovan.iot.voice.doc.api.FinishRecordRequest
import com.evrovan.iot.voice.doc.api.GetRecordContentResponse
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.api.StartRecordRequest
import com.evrovan.iot.voice.doc.business.paragraph.DisplaySentence
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import com.evrovan.iot.voice.doc.db.MarkDao
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.nav.Navigation
import com.evrovan.iot.voice.server.VoiceNotesServer
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import retrofit2.Response
import start.App

/** The detail screen from Dart's gotoRecordDetailActivity (the record's paragraphs, an edit saved locally and on the server, the title renamed through Dart, the server's marks), and the edit screen. */
@RunWith(RobolectricTestRunner::class)
class RecordDetailTest {
    companion object {
        private lateinit var server: VoiceNotesServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = VoiceNotesServer.start()
            // Set before any test launches the app, so the app's server calls reach this instance.
            System.setProperty("voice.middle.url", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Checks the condition first, so a condition that is already true returns at once. Otherwise
     * each round runs the app's queued work for 100 ms and sleeps 20 ms so background threads
     * progress. The test fails with the named condition once 20 seconds pass.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            App.idle(100)
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheRecordAndSavesAnEditedParagraph() {
        App.launch()
        val koin = GlobalContext.get()
        val sentences = koin.get<SentenceDao>()
        runBlocking {
            koin.get<UserStore>().saveUserIdAndToken("user", "token")
            // The record must exist on the server, or the paragraph save could not appear in
            // server.records["d1"] below.
            koin.get<ServiceRecord>().startRecord(StartRecordRequest("d1", "device"))
            val now = System.currentTimeMillis()
            koin.get<SessionDao>().insert(Session("user", "d1", "周报", "", now, "zh-cmn-Hans-CN", "", now, 3000, "", "", "", "", 3, 1f, "1", "0"))
            // Two sentences, from 0 to 1500 and from 1500 to 3000, with only the second flagged
            // true. Together they render as the single paragraph "你好世界" that the wait below
            // expects.
            sentences.addNew(listOf(Sentence2("d1", "1", 0, 1500, "你好", false, 0), Sentence2("d1", "2", 1500, 3000, "世界", true, 0)))
        }
        val reply = App.dart(
            "plugins.flutter.io/sogou_voice_notes", "gotoRecordDetailActivity",
            mapOf("openID" to "user", "accessToken" to "token", "fileId" to "d1", "title" to "周报", "inTrash" to false, "doc_url" to "")
        )
        // The reply's second element is the value Dart receives, and it must be true.
        assertEquals(true, reply!![1])
        // Builds the activity that Dart's call started.
        val detail = App.launchStarted() as RecordDetailActivity
        val list = detail.findViewById<RecyclerView>(R.id.content_view)!!
        // the adapter renumbers each paragraph's EditText with its position
        waitUntil("the paragraph") { list.findViewById<EditText>(1)?.text?.toString() == "你好世界" }

        val paragraph = list.findViewById<EditText>(1)!!
        // Focus is taken and then cleared, and losing focus is what saves. The appended text lands
        // in the paragraph's last sentence, as the wait for "世界！" shows.
        assertTrue(paragraph.requestFocus())
        paragraph.text.append("！")
        paragraph.clearFocus()
        waitUntil("the saved edit") {
            runBlocking { sentences.getSentence("d1").first() }.any { it.content == "世界！" }
        }
        // The same edit must also reach the server's copy of the record.
        assertTrue(server.records["d1"]!!.content.toString().contains("世界！"))
    }

    @Test
    fun editScreenPlaysItsParagraphClipAndSavesTheEdit() {
        val host = App.launch()
        val koin = GlobalContext.get()
        val sentence = Sentence2("e1", "1", 2000, 4000, "早上好", true, 0)
        val audio = File(host.cacheDir, "e1.wav").apply { writeBytes(ByteArray(64)) }
        val session = Session("user", "e1", "周报", "", 0, "zh-cmn-Hans-CN", "", 0, 6000, "", audio.path, "", "", 3, 1f, "1", "0")
        runBlocking {
            koin.get<UserStore>().saveUserIdAndToken("user", "token")
            koin.get<ServiceRecord>().startRecord(StartRecordRequest("e1", "device"))
            koin.get<SessionDao>().insert(session)
            koin.get<SentenceDao>().addNew(listOf(sentence))
        }
        // Registers a 6000 ms duration for the WAV path so the shadow player can prepare it. The
        // create listener captures the player the edit screen makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.path), ShadowMediaPlayer.MediaInfo(6000, 0))
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        // The paragraph spans 2000 to 4000 ms and holds the one sentence seeded above.
        Navigation.startEdit(host, session, Paragraph(2000, 4000, arrayListOf(DisplaySentence(sentence, false, false))), arrayListOf(1, 2, 3, 4, 5, 6))
        // Builds the edit activity from the intent that startEdit issued on the host.
        val edit = Robolectric.buildActivity(RecordEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        edit.findViewById<View>(R.id.iv_action)!!.performClick()
        // the clip plays from its paragraph's first second (the seek lands when the main looper runs)
        assertTrue(player!!.isPlaying)
        // The pending seek equals the paragraph's start, 2000 ms.
        assertEquals(2000, shadowOf(player!!).pendingSeek)
        // Robolectric's MediaPlayer has no playback params (null), which the prepared callback's speed setting reads
        player!!.setOnPreparedListener(null)

        edit.findViewById<EditText>(R.id.et_content)!!.append("！")
        edit.findViewById<View>(R.id.tv_done)!!.performClick()
        // Done saves and then finishes the screen, so isFinishing marks the end of the save.
        waitUntil("the saved edit") { edit.isFinishing }
        assertTrue(runBlocking { koin.get<SentenceDao>().getSentence("e1").first() }.any { it.content == "早上好！" })
        assertTrue(server.records["e1"]!!.content.toString().contains("早上好！"))
    }

    @Test
    fun renamesTheTitleOnceDartConfirms() {
        App.launch()
        val koin = GlobalContext.get()
        val sessions = koin.get<SessionDao>()
        runBlocking {
            koin.get<UserStore>().saveUserIdAndToken("user", "token")
            sessions.insert(Session("user", "r1", "周报", "", 0, "zh-cmn-Hans-CN", "", 0, 3000, "", "", "", "", 3, 1f, "1", "0"))
            koin.get<ServiceRecord>().startRecord(StartRecordRequest("r1", "device"))
        }
        // Dart confirms only an updateTitle call; any other method gets false.
        App.engine().dartExecutor.setDartHandler("plugins.flutter.io/sogou_voice_notes") { call, result -> result.success(call.method == "updateTitle") }
        App.dart(
            "plugins.flutter.io/sogou_voice_notes", "gotoRecordDetailActivity",
            mapOf("openID" to "user", "accessToken" to "token", "fileId" to "r1", "title" to "周报", "inTrash" to false, "doc_url" to "")
        )
        val detail = App.launchStarted() as RecordDetailActivity
        // the title row's EditText is numbered 0 by the adapter
        val title = detail.findViewById<RecyclerView>(R.id.content_view)!!.findViewById<EditText>(0)!!
        title.requestFocus()
        title.text.append("二")
        title.clearFocus()
        // The local session takes the new title, and then the header shows it.
        waitUntil("the saved title") { runBlocking { sessions.getSession("r1").first() }?.title == "周报二" }
        waitUntil("the header") { detail.findViewById<TextView>(R.id.header_tv_title)!!.text.toString() == "周报二" }
        assertTrue(App.sentToDart().any { it.contains("updateTitle") && it.contains("title=周报二") })
        // and the record's server has it, from which the detail's sync rebuilds the session
        waitUntil("the server's title") { server.records["r1"]?.title == "周报二" }

        // an empty title is refused without asking Dart
        title.requestFocus()
        title.setText("")
        title.clearFocus()
        assertEquals("标题不可以为空", ShadowToast.getTextOfLatestToast())
        // Only the first rename reached Dart, so the count stays at 1.
        assertEquals(1, App.sentToDart().count { it.contains("updateTitle") })
    }

    @Test
    fun keepsTheServersTwoMarksOverSeveralSyncs() {
        val host = App.launch()
        val koin = GlobalContext.get()
        runBlocking {
            koin.get<UserStore>().saveUserIdAndToken("user", "token")
            koin.get<ServiceRecord>().startRecord(StartRecordRequest("m1", "device"))
            // Finishing the record gives the server two marks, at 1 and 2.
            koin.get<ServiceRecord>().finishRecord(FinishRecordRequest("m1", "dA==", 3000, 0, listOf(1L, 2L), "zh-cmn-Hans-CN", "1.0"))
        }
        Navigation.startDetail(host, "m1", "t", "")
        val detail = App.launchStarted() as RecordDetailActivity
        // the device reports a validated network, which the detail screen syncs on
        App.online()

        // syncs counts get_marks requests the server has seen, and marks reads the local mark
        // times for m1.
        val syncs = { server.requests.count { it.endsWith("/get_marks") } }
        val marks = { runBlocking { koin.get<MarkDao>().getMarkList("m1").first() }.map { it.markTime } }
        val first = syncs()
        waitUntil("the first sync") { syncs() > first && marks() == listOf(1L, 2L) }
        // two more ticks of the screen's timer, each a sync
        val viewModel = detail.getViewModel<RecordDetailViewModel>()
        repeat(2) {
            val before = syncs()
            // Bumping elapsedSeconds acts as a timer tick. Each round waits for a new get_marks
            // request, and the final check needs exactly [1, 2], so repeated syncs must not
            // duplicate marks.
            viewModel.elapsedSeconds.value += 1
            waitUntil("a sync") { syncs() > before }
        }
        waitUntil("two marks") { marks() == listOf(1L, 2L) }
    }

    @Test
    fun stopsItsTimerWhenTheScreenIsLeft() {
        val host = App.launch()
        Navigation.startDetail(host, "x1", "t", "")
        val detail = App.launchStarted() as RecordDetailActivity
        val viewModel = detail.getViewModel<RecordDetailViewModel>()
        detail.finish()
        // Finishing alone isn't enough: the app must settle before the view model's timer executor
        // is checked for shutdown.
        App.settle()
        assertTrue(viewModel.timerExecutor!!.isShutdown)
    }

    @Test
    fun keepsPendingEditsWhenTheirSaveFails() {
        App.launch()
        val repository = GlobalContext.get().get<RecordSyncRepository>()
        val sentences = arrayListOf(RecordContentSentence("1", 0, 1500, "你好", true))
        // An edit is queued under key "p1_0". The failed save must return false and leave that key
        // queued.
        repository.pendingContents["p1_0"] = RecordContent(null, listOf(ChannelsSentence(0, sentences)))
        runBlocking { GlobalContext.get().get<UserStore>().saveUserIdAndToken("user", "token") }
        // the server has no record p1, so the save fails
        assertEquals(false, runBlocking { repository.saveErrorEdit("p1", sentences) })
        assertEquals(setOf("p1_0"), repository.pendingContents.keys)
    }

    @Test
    fun keepsTheSessionsSentencesWhenTheirReplacementFails() {
        App.launch()
        val sentences = GlobalContext.get().get<SentenceDao>()
        // the insert fails, as on a full disk
        val failing = object : SentenceDao by sentences {
            override suspend fun addNew(sentence: List<Sentence2>) = throw SQLiteFullException()
        }
        runBlocking {
            sentences.addNew(listOf(Sentence2("a1", "1", 0, 1500, "你好", true, 0)))
            // runCatching swallows the failure, and the assertion below requires the earlier row
            // "你好" to survive it.
            runCatching { addSentences(failing, "a1", mutableListOf(Sentence2("a1", "1", 0, 1500, "您好", true, 0))) }
        }
        assertEquals(listOf("你好"), runBlocking { sentences.getSentence("a1").first() }.map { it.content })
    }

    @Test
    fun keepsTheSessionsMarksWhenTheirReplacementFails() {
        App.launch()
        val marks = GlobalContext.get().get<MarkDao>()
        // the insert fails, as on a full disk
        val failing = object : MarkDao by marks {
            // Only insert fails; reads and other writes pass through to the real DAO.
            override suspend fun insert(mark: List<Mark>) = throw SQLiteFullException()
        }
        runBlocking {
            marks.insert(Mark("k1", 1, 0, 0, ""))
            runCatching { insertMarksForSession(failing, "k1", listOf(2L)) }
        }
        // The mark at 1 must remain, and the mark at 2 must not appear.
        assertEquals(listOf(1L), runBlocking { marks.getMarkList("k1").first() }.map { it.markTime })
    }

    @Test
    fun storesTheContentOfARecordWhoseFormatVersionIsEmpty() {
        val host = App.launch()
        val koin = GlobalContext.get()
        val api = koin.get<ApiService>()
        // the server sends the record's content with empty format versions
        val content = """{"status":{"code":"Success"},"content":{"version_info":{"main_format_ver":"","sub_format_ver":""},
            "channels":[{"index":0,"sentences":[{"id":"1","start":"0s","end":"1.500s","text":"你好","stop":true}]}]}}"""
        // The override replaces the ApiService binding before the detail screen is opened, so the
        // screen's sync uses it. Delegation changes only getRecordContent.
        loadKoinModules(module(override = true) {
            single<ApiService> {
                object : ApiService by api {
                    override suspend fun getRecordContent(recordId: String, clientFormatVer: String) =
                        Response.success(Gson().fromJson(content, GetRecordContentResponse::class.java))
                }
            }
        })
        runBlocking {
            koin.get<UserStore>().saveUserIdAndToken("user", "token")
            koin.get<ServiceRecord>().startRecord(StartRecordRequest("v1", "device"))
            // The record is finished with no marks, so only the content matters here.
            koin.get<ServiceRecord>().finishRecord(FinishRecordRequest("v1", "dA==", 3000, 0, listOf(), "zh-cmn-Hans-CN", "1.0"))
        }
        Navigation.startDetail(host, "v1", "t", "")
        App.launchStarted()
        // Going online triggers the sync that fetches and stores the content.
        App.online()
        waitUntil("the content") { runBlocking { koin.get<SentenceDao>().getSentence("v1").first() }.map { it.content } == listOf("你好") }
    }
}
