/*
 * Wraps raw bytes as a PlayerSource that gives MediaPlayer a ByteArrayMediaDataSource; the
 * sound-pool path throws.
 */
package app.player

import android.media.MediaPlayer
import android.os.Build

import androidx.annotation.RequiresApi

import app.soundpool.SoundPoolPlayer

@RequiresApi(Build.VERSION_CODES.M)
internal data class BytesSource(val dataSource: ByteArrayMediaDataSource) : PlayerSource {
    constructor(bytes: ByteArray) : this(ByteArrayMediaDataSource(bytes))

    override fun setSource(mediaPlayer: MediaPlayer) =
        mediaPlayer.setDataSource(dataSource)

    override fun setSoundPoolSource(soundPoolPlayer: SoundPoolPlayer) {
        // error throws IllegalStateException, so using a bytes source for sound-pool playback
        // fails here.
        error("Bytes sources are not supported on LOW_LATENCY mode yet.")
    }
}
