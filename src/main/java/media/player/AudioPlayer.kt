/*
 * Plays one audio file through a MediaPlayerWrapper and publishes the playback state and position
 * as StateFlows. play either reuses a prepared player or builds a new one, prepares it
 * synchronously and starts it, then begins polling. The MediaPlayer callbacks update prepared and
 * state, and they stop polling on completion or error. prepared is read by the caller's thread and
 * written by callbacks, so it is volatile.
 */
package media.player

import android.app.Application
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.TimedText
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.log.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class AudioPlayer(private val application: Application) {

    /**
     * Set to PLAYING by play, resume and onSeekComplete, to STOP on completion or error, and to
     * IDLE on release.
     */
    val state = MutableStateFlow(PlayState.IDLE)
    var playSpeed = 1f
    /**
     * Holds the playback position in milliseconds. It is refreshed by the timer and reset to 0
     * whenever the timer stops.
     */
    val position = MutableStateFlow(0L)

    var mediaPlayer: MediaPlayerWrapper? = null
    private var timerExecutor: ScheduledExecutorService? = null

    @Volatile
    var prepared = false

    /**
     * Codes "0" to "5" follow the list order. Only the 1.0 label comes from resources.
     */
    fun getSpeedOptions(): List<PlaySpeed> {
        return listOf(
            PlaySpeed(0.5f, "0.5", "0"),
            PlaySpeed(0.75f, "0.75", "1"),
            PlaySpeed(1.0f, application.getString(R.string.play_speed_normal_item), "2"),
            PlaySpeed(1.25f, "1.25", "3"),
            PlaySpeed(1.5f, "1.5", "4"),
            PlaySpeed(2.0f, "2.0", "5")
        )
    }

    fun seekTo(position: Long) {
        // Seeks on an unprepared player and negative positions are ignored silently.
        if (prepared && position >= 0) {
            mediaPlayer?.player?.seekTo(position.toInt())
        }
    }

    fun play(path: String, speed: Float, startPosition: Long) {
        playSpeed = speed
        Logger.d("play, path:$path, playSpeed:$playSpeed")
        // The fast path applies the speed first, then starts playback, then seeks. After
        // onCompletion, prepared stays true, so a replay also takes this path.
        if (prepared) {
            mediaPlayer?.setSpeed(playSpeed)
            resume()
            seekTo(startPosition)
        } else {
            // Runs when prepared is false, including after release. A fresh wrapper and
            // MediaPlayer replace the previous ones.
            createPlayer()
            mediaPlayer?.apply {
                try {
                    player.reset()
                    this.player.setDataSource(path)
                    this.player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    // 同步准备数据源
                    this.player.prepare()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Returning here skips startTimer, and state keeps its previous value.
                    return
                }
                // Runs only once prepare has returned without throwing.
                play()
                this.player.seekTo(startPosition.toInt())
                state.value = PlayState.PLAYING
            }
        }
        // Restarts polling on both paths, replacing any earlier executor.
        startTimer()
    }

    private fun createPlayer() {
        mediaPlayer = MediaPlayerWrapper()
        mediaPlayer?.player?.setOnCompletionListener { onCompletion(it) }
        mediaPlayer?.player?.setOnPreparedListener { onPrepared(it) }
        mediaPlayer?.player?.setOnTimedTextListener { mp, text -> onTimedText(mp, text) }
        mediaPlayer?.player?.setOnSeekCompleteListener { onSeekComplete(it) }
        mediaPlayer?.player?.setOnErrorListener { mp, what, extra -> onError(mp, what, extra) }
    }

    fun release() {
        mediaPlayer?.apply {
            // mediaPlayer stays non-null after release. The cleared flag is what makes the next
            // play build a new player.
            prepared = false
            player.release()
            state.value = PlayState.IDLE
            stopTimer()
        }
    }

    fun resume() {
        mediaPlayer?.apply {
            // Does nothing until onPrepared has run.
            if (prepared) {
                play()
                state.value = PlayState.PLAYING
            }
        }
    }

    private fun startTimer() {
        // The old executor is shut down before it is replaced, so only one polling task is active.
        // A poll already running may still finish.
        timerExecutor?.shutdown()
        timerExecutor = Executors.newScheduledThreadPool(1)
        // With a fixed delay, each 500 ms wait is measured from the end of the previous poll.
        timerExecutor?.scheduleWithFixedDelay({
            updatePosition()
        }, 50, 500, TimeUnit.MILLISECONDS) // 初始延迟50ms，之后每500ms执行一次
    }

    private fun stopTimer() {
        Logger.d("stopTimer")
        position.value = 0L
        timerExecutor?.shutdownNow()
        timerExecutor = null
    }

    /**
     * Publishes the current playback position while the player is playing.
     */
    private fun updatePosition() {
        // While paused, the flow keeps its last published position.
        if (mediaPlayer?.player?.isPlaying == true) {
            val currentPosition = mediaPlayer?.player?.currentPosition?.toLong() ?: 0L
            position.value = currentPosition
        }
    }

    private fun onCompletion(player: MediaPlayer) {
        Logger.d("playerCallback --> onCompletion")
        state.value = PlayState.STOP
        // pause does nothing if the player has already stopped.
        mediaPlayer?.pause()
        stopTimer()
    }

    private fun onPrepared(player: MediaPlayer) {
        Logger.d("playerCallback --> onPrepared, playSpeed:$playSpeed")
        prepared = true
        // If the player is not playing, setSpeed also pauses it.
        mediaPlayer?.setSpeed(playSpeed)
    }

    private fun onTimedText(player: MediaPlayer, text: TimedText) {
        Logger.d("playerCallback --> onTimedText, text:$text")
    }

    private fun onSeekComplete(player: MediaPlayer) {
        Logger.d("playerCallback --> onSeekComplete")
        mediaPlayer?.apply {
            // Only a PLAYING state restarts the player after a seek. Every other state leaves it
            // as it is.
            when (state.value) {
                PlayState.IDLE -> {
                }

                PlayState.PLAYING -> {
                    if (prepared) {
                        play()
                        state.value = PlayState.PLAYING
                    }
                }

                PlayState.PAUSE -> {
                }

                PlayState.STOP -> {
                }
            }
        }
    }

    private fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        Logger.d("playerCallback --> onError, what:$what, extra:$extra")
        state.value = PlayState.STOP
        prepared = false
        stopTimer()
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true
    }
}
