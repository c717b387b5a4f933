/*
 * Holds the WAV writer that RecordController opens on start and releases on end.
 */
package app.recording2

import android.app.Application
import audio.writer.AudioWriter

class AudioSaver(
    val application: Application,
) {
    var wavWriter: AudioWriter? = null
}
