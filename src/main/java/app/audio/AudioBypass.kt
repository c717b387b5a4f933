/*
 * Switches the capture rate by writing "0" or "1" to a sysfs node, with the write wrapped between
 * bypass_output=1 and bypass_output=0 audio parameters and a 40 ms pause, and separately turns the
 * fake_play parameter on or off.
 */
package app.audio

import android.media.AudioSystem
import logging.Logger2
import java.io.File

object AudioBypass {

    fun switchTo24k() {
        AudioSystem.setParameters("bypass_output=1")
        Logger2.log("change 24k")
        val f = File("/sys/class/xr-capture/device/capture_change")
        // A failed sysfs write is only printed, so the bypass parameter is still reset to 0
        // afterwards.
        try {
            f.writeText("0")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Thread.sleep(40)
        AudioSystem.setParameters("bypass_output=0")
    }

    fun switchTo96k() {
        Logger2.log("change 96k")
        // The log call comes before bypass_output=1 here, the reverse of switchTo24k.
        AudioSystem.setParameters("bypass_output=1")
        val f = File("/sys/class/xr-capture/device/capture_change")
        try {
            f.writeText("1")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Thread.sleep(40)
        AudioSystem.setParameters("bypass_output=0")
    }

    fun enableFakePlay() {
        Logger2.log("set fake_play 1")
        AudioSystem.setParameters("fake_play=1")
    }

    fun disableFakePlay() {
        Logger2.log("set fake_play 0")
        AudioSystem.setParameters("fake_play=0")
    }
}
