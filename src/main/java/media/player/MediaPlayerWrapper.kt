/*
 * Owns one MediaPlayer and adds start with full volume, pause only while playing, and speed
 * changes through PlaybackParams. Any failure while setting the speed is logged to Tracker and
 * swallowed, not thrown.
 */
package media.player

import android.media.MediaPlayer
import android.media.PlaybackParams
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.log.Tracker

class MediaPlayerWrapper {

    var player: MediaPlayer = MediaPlayer()


    fun play() {
        player.start()
        // Volume is reset to full on every start.
        player.setVolume(1f, 1f)
    }

    fun pause() {
        if (player.isPlaying) {
            Logger.d("mediaPlayer.pause()")
            val currentPosition = player.getCurrentPosition()
            player.pause()
        }
    }

    fun setSpeed(speed: Float) {
        val playbackParams: PlaybackParams = player.playbackParams
        playbackParams.speed = speed
        Logger.d("setSpeed, speed:$speed, isPlaying:${player.isPlaying}")
        try {
            if (player.isPlaying) {
                // Applying params can start a player that is not playing, so the else branch
                // pauses it again right after.
                player.playbackParams = playbackParams
            } else {
                player.playbackParams = playbackParams
                player.pause()
            }
        } catch (e: Exception) {
            // An invalid player state ends up here, and playback continues at the old speed.
            Tracker.send("rec", "audio", "speed", "IllegalStateException")
            e.printStackTrace()
        }
    }


}
