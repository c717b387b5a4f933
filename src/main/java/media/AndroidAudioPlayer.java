/*
 * Plays audio from a URL through one MediaPlayer and reports buffering, completion, errors, state
 * changes and position to a PlaybackListener. The expected order is prepare, then start, with
 * pause or stop in between and release at the end; once release has nulled the player, each other
 * method only logs. start records the total duration and launches a Timer that polls the position
 * every 10 ms, and completion, error, pause, stop and release cancel it. The timer thread and
 * release coordinate through blocks synchronized on this instance.
 */
package media;

import audioapi.AudioError;
import audioapi.AudioPlayer;
import audioapi.PlaybackListener;

import android.media.MediaPlayer;

import com.tencent.docs.td_editor_sdk.media.audio.AudioState;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AndroidAudioPlayer implements AudioPlayer {
   /**
    * Stays -1 until start copies the player's duration; the progress timer compares positions
    * against it.
    */
   public int duration = -1;
   public PlaybackListener listener;
   public MediaPlayer mediaPlayer;
   /**
    * A Timer cannot be scheduled again after cancel, so startTimer creates a new one each time and
    * this field points at the latest.
    */
   public Timer progressTimer;

   public AndroidAudioPlayer() {
      this.mediaPlayer = new MediaPlayer();
      final AndroidAudioPlayer audioPlayer = this;
      this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
         @Override
         public void onCompletion(MediaPlayer mp) {
            audioPlayer.onCompletion(mp);
         }
      });
      this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
         @Override
         public boolean onError(MediaPlayer mp, int what, int extra) {
            return audioPlayer.onError(mp, what, extra);
         }
      });
      this.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
         @Override
         public void onBufferingUpdate(MediaPlayer mp, int percent) {
            audioPlayer.onBufferingUpdate(mp, percent);
         }
      });
   }

   /**
    * The field is not cleared, so later calls cancel an already cancelled Timer, which has no
    * further effect.
    */
   public final void cancelTimer() {
      if (this.progressTimer != null) {
         this.progressTimer.cancel();
      }

   }

   private void onBufferingUpdate(MediaPlayer mp, int percent) {
      Log.d("DocAudioPlayer", "onBuffering = " + percent);
      if (this.listener != null) {
         this.listener.onBuffering(percent);
      }

   }

   private void onCompletion(MediaPlayer mp) {
      Log.d("DocAudioPlayer", "onCompleted called");
      this.cancelTimer();
      if (this.listener != null) {
         this.listener.onCompleted();
         this.listener.onStateChanged(AudioState.COMPLETED);
      }

   }

   /**
    * Returning false tells MediaPlayer the error was not handled, so its completion listener runs
    * next. The listener therefore receives onError and ERROR_OCCURRED, followed by onCompleted and
    * COMPLETED.
    */
   private boolean onError(MediaPlayer mp, int what, int extra) {
      String detail = "what = " + what + " extra = " + extra;
      Log.e("DocAudioPlayer", "OnErrorListener = " + detail);
      if (this.listener != null) {
         this.listener.onError(AudioError.PLAY_ERROR, detail);
         this.listener.onStateChanged(AudioState.ERROR_OCCURRED);
      }

      this.cancelTimer();
      return false;
   }

   public final void startTimer() {
      this.progressTimer = new Timer();
      final AndroidAudioPlayer audioPlayer = this;
      // Reports the playback position every 10 ms until the end is reached
      this.progressTimer.scheduleAtFixedRate(new TimerTask() {
         @Override
         public void run() {
            // The task runs on the Timer's own thread, so onProgress reaches the listener off the
            // main thread.
            if (audioPlayer.mediaPlayer == null) {
               Log.d("DocAudioPlayer", "startTimer mMediaPlayer is empty");
            } else {
               int position;
               // The second null check under the lock covers release nulling the player between
               // the first check and getCurrentPosition.
               synchronized (audioPlayer) {
                  if (audioPlayer.mediaPlayer == null) {
                     return;
                  }
                  position = audioPlayer.mediaPlayer.getCurrentPosition();
               }
               if (audioPlayer.listener != null) {
                  audioPlayer.listener.onProgress(audioPlayer.duration, position);
               }

               StringBuilder message = new StringBuilder();
               message.append("total duration = ");
               message.append(audioPlayer.duration);
               message.append(" currentDuration = ");
               message.append(position);
               Log.d("DocAudioPlayer", message.toString());
               // The timer stops itself only when the position equals the duration exactly;
               // otherwise it keeps firing until onCompletion, pause, stop or release cancels it.
               if (audioPlayer.duration == position) {
                  audioPlayer.progressTimer.cancel();
               }
            }

         }
      }, 0L, 10L);
   }

   @Override
   public void prepare(String url) {
      Log.d("DocAudioPlayer", "prepare data url = " + url);
      if (this.mediaPlayer == null) {
         Log.d("DocAudioPlayer", "prepare mMediaPlayer is empty");
      } else {
         try {
            // reset returns a used player to the idle state, so setDataSource is allowed again.
            // prepare blocks the calling thread until the source is ready, and only IOException is
            // caught here.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.prepare();
         } catch (IOException e) {
            Log.printErrStackTrace("DocAudioPlayer", e, "audio player prepare failed.");
            if (this.listener != null) {
               this.listener.onError(AudioError.PLAY_ERROR, "prepare failed: " + e.getMessage());
               this.listener.onStateChanged(AudioState.ERROR_OCCURRED);
            }
         }
      }

   }

   @Override
   public void setListener(PlaybackListener listener) {
      this.listener = listener;
   }

   @Override
   public long getCurrentPosition() {
      if (this.mediaPlayer == null) {
         Log.d("DocAudioPlayer", "getCurrentPosition mMediaPlayer is empty");
         return 0L;
      } else {
         return this.mediaPlayer.getCurrentPosition();
      }
   }

   @Override
   public void pause() {
      if (this.mediaPlayer == null) {
         Log.d("DocAudioPlayer", "pause mMediaPlayer is empty");
      } else {
         // Calls made while nothing is playing change nothing and send no state callback.
         if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.cancelTimer();
            if (this.listener != null) {
               this.listener.onStateChanged(AudioState.PAUSED);
            }
         }

      }
   }

   @Override
   public void release() {
      // The timer is cancelled before the player is released, so a later tick finds no player to
      // query. IDLE is reported even when the player was already gone.
      this.cancelTimer();
      synchronized (this) {
         if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
         }
      }

      if (this.listener != null) {
         this.listener.onStateChanged(AudioState.IDLE);
      }

   }

   @Override
   public void seekTo(long position) {
      if (this.mediaPlayer == null) {
         Log.d("DocAudioPlayer", "seekTo mMediaPlayer is empty");
      } else {
         this.mediaPlayer.seekTo((int)position);
      }
   }

   @Override
   public void start() {
      if (this.mediaPlayer == null) {
         Log.d("DocAudioPlayer", "start mMediaPlayer is empty");
      } else {
         // The duration is read before playback starts, so the first timer tick already has it.
         this.duration = this.mediaPlayer.getDuration();
         this.mediaPlayer.start();
         if (this.listener != null) {
            this.listener.onStateChanged(AudioState.STARTED);
         }

         // Cancelling the previous timer first keeps a repeated start from leaving two timers
         // running.
         this.cancelTimer();
         this.startTimer();
      }
   }

   @Override
   public void stop() {
      if (this.mediaPlayer == null) {
         Log.d("DocAudioPlayer", "stop mMediaPlayer is empty");
      } else {
         // After MediaPlayer.stop, the player must be prepared again before start can play it.
         if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.cancelTimer();
            if (this.listener != null) {
               this.listener.onStateChanged(AudioState.STOPPED);
            }
         }

      }
   }
}
