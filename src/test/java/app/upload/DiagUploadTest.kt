/*
 * Runs a log upload through the diagnosis SDK against a local diagnosis server that is started
 * once for the class and found through a system property. upload() configures the log adapter with
 * a freshly generated RSA public key and writes a log file for the current hour. It then requests
 * the last ten minutes of logs and polls until the listener reports. The tests check what the
 * server stored and the status reports it received, and that a blocked label fails without storing
 * anything.
 */
package app.upload

import android.util.Base64
import app.diag.DiagSdk
import app.soldetia.SoldeTiaConfig
import app.soldetia.TDSLogAdapter
import cylaza.core.DiagCore
import app.diag.UploadRequest
import com.tencent.docs.xlog.XlogPlugin
import com.tencent.tddiag.protocol.UploadListener
import cylaza.server.DiagServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.App
import java.io.File
import java.security.KeyPairGenerator
import java.text.SimpleDateFormat
import java.util.Date

/** The log upload queue as the app's diagnosis SDK starts it, against the diagnosis servers' stand-in. */
@RunWith(RobolectricTestRunner::class)
class DiagUploadTest {
    companion object {
        /**
         * Shared by both tests, so each one compares against counts taken just before its own
         * upload.
         */
        private lateinit var server: DiagServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = DiagServer.start()
            System.setProperty("diag.server.url", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /** Uploads this hour's log under the label and returns the listener's final outcome (0 = success). */
    private fun upload(label: String): Int? {
        // The app's log key is a placeholder: the logs are sealed with a key made here.
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair().public
        (DiagCore.getLoggerAdapter() as TDSLogAdapter).setConfig(
            SoldeTiaConfig.Builder(RuntimeEnvironment.getApplication()).withLogPath(XlogPlugin.getLogPath())
                .withCachePath(XlogPlugin.getCachePath()).withPubKey(Base64.encodeToString(key.encoded, Base64.NO_WRAP)).build()
        )
        // The file is named by the current hour so the upload finds it for the time range
        // requested below.
        File(XlogPlugin.getLogPath(), "main_${SimpleDateFormat("yyyyMMddHH").format(Date())}.xlog").writeText("log line\n")
        var outcome: Int? = null
        // Times are in seconds, so the range covers the last 600 s.
        val now = System.currentTimeMillis() / 1000
        DiagSdk.upload(UploadRequest(label).setTimeRange(now - 600, now).setListener(object : UploadListener {
            override fun onStart() {}
            override fun onProgress(progress: Int) {}
            override fun onSuccess() { outcome = 0 }
            override fun onFailure(reason: Int) { outcome = reason }
        }, true))
        // Up to 200 rounds of 50 ms, about ten seconds; returns null if the listener never fires.
        for (i in 0 until 200) {
            App.idle(0)
            if (outcome != null) break
            Thread.sleep(50)
        }
        return outcome
    }

    @Test
    fun logsArePackedStoredAndReported() {
        val before = server.statusRequests.size
        assertEquals(0, upload("feedback"))
        val key = server.objects.keys.single { it.endsWith(".zip") }
        val requests = server.statusRequests.drop(before)
        // The status reports for this upload are 1 and then 2; mapNotNull skips entries without
        // uploadStatus.
        assertEquals(listOf(1, 2), requests.mapNotNull { it.get("uploadStatus")?.asInt })
        val done = requests.single { it.get("uploadStatus")?.asInt == 2 } // other status calls (a config's) may come between
        // The final report's storage URL ends with the key of the single zip object stored.
        assertTrue(done.get("cosUrl").asString.endsWith(key))
        assertTrue(done.get("encryptedVersion").asString.isNotEmpty())
    }

    @Test
    fun refusedLabelFailsWithoutUploading() {
        server.blockedLabels.add("blocked")
        val stored = server.objects.size
        // The server refuses the label, the listener reports reason -2, and no object is added.
        assertEquals(-2, upload("blocked"))
        assertEquals(stored, server.objects.size)
    }
}
