/*
 * Starts a VoiceNotesServer and a SpeechServer on port 8081 once for the class, pointing the
 * voice.middle.url and voice.speech.url properties at them. openRecordScreen launches the app,
 * optionally installs a Dart-side handler, sends gotoVoiceNoteMain and returns the started
 * PhoneRecordActivity. The recording test feeds the shadow microphone a generated tone, presses
 * the screen's buttons and polls for labels, subtitles, the session row and the WAV file. Other
 * tests deny the microphone, read the VIP countdown, and check the bridge once the host is
 * destroyed, and the audio source is cleared after every test.
 */
package com.evrovan.iot.voice.doc.business.record

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.business.detail.RecordDetailActivity
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import com.evrovan.iot.voice.doc.service.RecorderService
import com.evrovan.iot.voice.server.VoiceNotesServer
import com.evrovan.speech.server.SpeechServer
import galleren.BridgeHolder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import io.flutter.plugin.common.MethodChannel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import start.App

/**
 * Recording from the start: Dart's gotoVoiceNoteMain opens the record screen, the microphone reads a
 * PCM file made here, and the transcript of the speech server's stand-in shows on screen.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneRecordTest {
    companion object {
        private lateinit var server: VoiceNotesServer

        @BeforeClass
        @JvmStatic
        fun startServers() {
            server = VoiceNotesServer.start()
            System.setProperty("voice.middle.url", server.baseUrl)
            SpeechServer.start(8081, false)
            System.setProperty("voice.speech.url", "127.0.0.1")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            App.idle(100)
            Thread.sleep(20)
        }
    }

    /**
     * Joins the content text of each subtitle row currently laid out, using an empty string for
     * rows without one.
     */
    private fun screenText(activity: PhoneRecordActivity): String {
        val list = activity.findViewById<RecyclerView>(R.id.rv_subtitle)!!
        return (0 until list.childCount).joinToString(" ") { i ->
            list.getChildAt(i).findViewById<TextView>(R.id.tv_content)?.text?.toString() ?: ""
        }
    }

    /**
     * Collects the text of every TextView below a view, depth first and space-separated.
     */
    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else -> ""
    }

    private fun openRecordScreen(sessionId: String, dart: MethodChannel.MethodCallHandler? = null): PhoneRecordActivity {
        App.launch()
        // The handler is installed before gotoVoiceNoteMain, so calls the screen makes while
        // starting already reach it.
        dart?.let { App.engine().dartExecutor.setDartHandler("plugins.flutter.io/sogou_voice_notes", it) }
        val reply = App.dart(
            "plugins.flutter.io/sogou_voice_notes", "gotoVoiceNoteMain",
            mapOf("fileId" to sessionId, "title" to "周会", "maxTime" to -1, "openID" to "user", "accessToken" to "token")
        )
        assertEquals("success", reply!![0])
        return App.launchStarted() as PhoneRecordActivity
    }

    @After
    fun clearSource() = ShadowAudioRecord.clearSource()

    @Test
    fun recordsPauseResumeStopWithTranscriptNotificationAndSession() {
        // The tone becomes the microphone input before the screen opens and starts recording.
        App.microphone(App.tone(440, 1000))
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // Granting RECORD_AUDIO up front lets recording start without the permission notice that
        // the next test goes through.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = openRecordScreen("s1")
        val action = activity.findViewById<TextView>(R.id.tv_action)!!

        waitUntil("recording") { action.text == activity.getString(R.string.btn_recording) }
        // The recorder service is built from the intent the screen started and given a start
        // command, after which a notification must exist.
        val service = Robolectric.buildService(RecorderService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(notifications.allNotifications.isNotEmpty())
        // Waits until a subtitle row shows text containing "ms".
        waitUntil("a transcript") { screenText(activity).contains("ms") }

        // The same control pauses and resumes, and its label follows each state.
        activity.findViewById<android.view.View>(R.id.layout_action)!!.performClick()
        waitUntil("paused") { action.text == activity.getString(R.string.continue_record) }
        activity.findViewById<android.view.View>(R.id.layout_action)!!.performClick()
        waitUntil("resumed") { action.text == activity.getString(R.string.btn_recording) }

        // Finishing opens the detail screen for the recording.
        activity.findViewById<android.view.View>(R.id.layout_finish_record)!!.performClick()
        assertEquals(RecordDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val sessionDao = GlobalContext.get().get<SessionDao>()
        // Waits until the session row exists with a positive audio duration, treating a missing
        // row as 0.
        waitUntil("the session row") { runBlocking { sessionDao.getSessionById("s1") }?.audioDuration ?: 0L > 0L }
        assertNotNull(runBlocking { sessionDao.getSessionById("s1") })
        // A standard WAV header is 44 bytes, so anything longer holds audio data.
        assertTrue(SessionFile.getWavFile(app, "s1").length() > 44)
        service.destroy()
    }

    @Test
    fun refusedMicrophoneOffersTheAppSettings() {
        // No permission is granted here, so the screen shows its notice before asking.
        val activity = openRecordScreen("s2")
        val confirm = com.tencent.sogou_voice_notes.R.id.dialog_confirm
        waitUntil("the permission notice") { ShadowDialog.getLatestDialog()?.findViewById<View>(confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(confirm)!!.performClick()
        waitUntil("the permission request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // Every requested permission is denied, after which the dialog must show the record-audio
        // hint.
        val denied = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied)
        waitUntil("the settings dialog") {
            texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(activity.getString(R.string.permission_record_audio_hint))
        }
    }

    @Test
    fun vipCountdownShowsTheFreeTimeDartReports() {
        // Dart reports 150 s of recording time for a user who is not VIP, and answers
        // notImplemented to any other call.
        val activity = openRecordScreen("s3") { call, result ->
            if (call.method == "voiceNotesGetUserInfo") result.success(mapOf("recording_time" to 150, "is_vip" to false, "isWeCom" to false))
            else result.notImplemented()
        }
        val tips = activity.findViewById<TextView>(com.tencent.sogou_voice_notes.R.id.voice_notes_vip_tips_value)!!
        // 150 s of free time left
        assertEquals(activity.getString(com.tencent.sogou_voice_notes.R.string.view_vip_tips_free_time_less_couple_mins, "2:30"), tips.text.toString())
    }

    @Test
    fun destroyedHostLeavesTheVoiceNotesBridge() {
        App.launch()
        // Pausing, stopping and destroying the host must clear the bridge invoker. Afterwards the
        // channel answers notImplemented.
        App.controller.pause().stop().destroy()
        assertNull(BridgeHolder.invoker)
        assertEquals("notImplemented", App.dart("plugins.flutter.io/sogou_voice_notes", "getAvailBlockSize", null)!![0])
    }
}
