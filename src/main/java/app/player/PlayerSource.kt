/*
 * Lets each source kind set itself on either a MediaPlayer or a SoundPoolPlayer.
 */
package app.player

import android.media.MediaPlayer

import app.soundpool.SoundPoolPlayer

internal sealed interface PlayerSource {
    fun setSource(mediaPlayer: MediaPlayer)
    fun setSoundPoolSource(soundPoolPlayer: SoundPoolPlayer)
}
