/*
 * Checks that the logger, once initialised with the application and told to save, writes a debug
 * line into a dated file under the app's external log directory. It then checks that turning
 * saving off lets the LogWriter thread end within five seconds.
 */
package com.evrovan.iot.voice.doc.log

import app.log.LogWriter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The voice log writer: with saving on, log lines reach the day's file under <external files>/log; off ends its thread. */
@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    @Test
    fun savedLinesReachTheDaysFileUntilSavingStops() {
        val app = RuntimeEnvironment.getApplication()
        Logger.init(app)
        Logger.enableSave(true)
        Logger.d("recording started")
        // The file is named by today's date in yyyy_MM_dd form with the "_1.txt" suffix. The write
        // happens on another thread, so the file is polled for up to five seconds.
        val file = File(app.getExternalFilesDir("log"), SimpleDateFormat("yyyy_MM_dd").format(Date()) + "_1.txt")
        val end = System.currentTimeMillis() + 5_000
        while (!(file.exists() && file.readText().contains("recording started"))) {
            assertTrue("no log line in $file", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
        Logger.enableSave(false)
        LogWriter.join(5_000)
        assertFalse(LogWriter.isAlive)
    }
}
