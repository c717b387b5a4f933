/*
 * Records microphone audio to an MP3 file in the app's external files directory through the shared
 * RecordController. States, progress, the finished file and its duration go to a RecorderListener.
 * start posts a permission request to the main thread; on grant, startRecordingNow resets the
 * controller, attaches a RecordingProgressCallback and starts a FileEncoder. The volatile
 * recording flag blocks overlapping starts and is cleared on denial, missing activity, error,
 * finish, limit and cancel. release detaches the controller and deletes the last recorded file.
 */
package media;

import activity.FlutterEngineManager;

import audio.Encoder;
import audio.FileEncoder;
import audio.RecordController;

import audioapi.AudioError;
import audioapi.AudioRecorder;
import audioapi.RecorderListener;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.docs.app.permission.PermissionRequestHelper;
import com.tencent.docs.app.permission.PermissionUtils;
import com.tencent.docs.td_editor_sdk.media.audio.AudioState;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioRecorderImpl implements AudioRecorder {
   public String filePath;
   public Handler handler = new Handler(Looper.getMainLooper());
   public RecorderListener listener;
   public volatile boolean recording = false;
   public RecordController.Listener recordCallback;

   /**
    * Measures a file's length by preparing a throwaway MediaPlayer and reading getDuration; an
    * empty path or an IOException yields 0. stop can throw IllegalStateException when preparing
    * failed, and it is caught so that reset and release always run.
    */
   public static long getDurationOf(String path) {
      long duration = 0L;
      if (TextUtils.isEmpty(path)) {
         return 0L;
      } else {
         MediaPlayer player = new MediaPlayer();

         try {
            player.setDataSource(path);
            player.prepare();
            int durationMs = player.getDuration();
            duration = durationMs;
         } catch (IOException e) {
            Log.d("RecordingHelperNative", e.getMessage());
         } finally {
            try {
               player.stop();
            } catch (IllegalStateException e) {
               Log.d("RecordingHelperNative", "player not started");
            }
            player.reset();
            player.release();
         }

         return duration;
      }
   }

   private void onPermissionResult(long maxDuration, PermissionRequestHelper.PermissionResult[] results) {
      // The outcome comes from the current grant state, not from the results array.
      if (PermissionUtils.isAudioGranted()) {
         this.startRecordingNow(maxDuration);
         if (this.listener != null) {
            this.listener.onStateChanged(AudioState.STARTED);
         }
      } else {
         this.recording = false;
         if (this.listener != null) {
            this.listener.onError(AudioError.PERMISSION_ERROR, "Audio Permission Denied");
            this.listener.onStateChanged(AudioState.ERROR_OCCURRED);
         }
      }

   }

   private void requestPermission(Activity activity, long maxDuration) {
      // The lambda captures maxDuration, so the limit given to start reaches the callback created
      // after the permission prompt.
      PermissionRequestHelper.requestPermissions(activity, PermissionUtils.audioPermissions, results -> this.onPermissionResult(maxDuration, results));
   }

   // Records into <external files dir>/audio/audio_<timestamp>.mp3
   public final void startRecordingNow(long maxDuration) {
      // Any previous session is detached and cancelled before the new callback is attached, so the
      // old callback is not attached to the new recording.
      RecordController controller = RecordController.getInstance();
      controller.clearListener();
      controller.cancel();
      Activity activity = FlutterEngineManager.getCurrentActivity();
      if (activity == null) {
         this.recording = false;
      } else {
         this.recordCallback = new AudioRecorderImpl.RecordingProgressCallback(this, maxDuration);
         // The millisecond timestamp gives each recording its own file name.
         String fileName = "audio_" + System.currentTimeMillis() + ".mp3";
         String baseDir = activity.getExternalFilesDir(null).getPath();
         File audioDir = new File(baseDir, "/audio/");
         if (!audioDir.exists()) {
            // mkdir creates only the last directory level; the base directory comes from
            // getExternalFilesDir.
            audioDir.mkdir();
         }

         File audioFile = new File(audioDir, fileName);
         // Kept so that release can delete the file. Each new recording overwrites it, so release
         // deletes only the latest file.
         this.filePath = audioFile.getAbsolutePath();
         FileEncoder encoder = new FileEncoder(audioFile);
         controller.attach(this.recordCallback);
         controller.start(encoder);
      }
   }

   @Override
   public void prepare(String url) {
   }

   @Override
   public void setListener(RecorderListener listener) {
      this.listener = listener;
   }

   /**
    * Stops the shared controller without clearing its listener, so the attached
    * RecordingProgressCallback stays attached; only this object's reference to it is dropped.
    */
   public void cancelRecording() {
      this.recording = false;
      RecordController.getInstance().stop();
      this.recordCallback = null;
   }

   @Override
   public void pause() {
   }

   /**
    * Detaches the listener before cancelling, reports IDLE, then deletes the last recorded file if
    * it exists.
    */
   @Override
   public void release() {
      RecordController controller = RecordController.getInstance();
      controller.clearListener();
      controller.cancel();
      if (this.listener != null) {
         this.listener.onStateChanged(AudioState.IDLE);
      }

      if (!TextUtils.isEmpty(this.filePath)) {
         File recordedFile = new File(this.filePath);
         if (recordedFile.exists()) {
            recordedFile.delete();
         }
      }

   }

   @Override
   public void start(long maxDuration) {
      this.startRecording(maxDuration);
   }

   public void startRecording(long maxDuration) {
      // The flag is set before the asynchronous permission flow, so a second start while a request
      // is pending is ignored.
      if (!this.recording) {
         this.recording = true;
         Activity activity = FlutterEngineManager.getCurrentActivity();
         if (activity == null) {
            this.recording = false;
         } else {
            // Posting to the main looper makes the permission request run on the main thread even
            // when start is called from another thread.
            this.handler.post(() -> this.requestPermission(activity, maxDuration));
         }
      }
   }

   @Override
   public void stop() {
      this.cancelRecording();
      if (this.listener != null) {
         this.listener.onStateChanged(AudioState.STOPPED);
      }

   }

   /**
    * Holds the recorder weakly so the controller singleton does not keep it alive; each callback
    * checks the reference and does nothing once it has been collected. getTag returns null, so
    * this listener carries no task tag.
    */
   public static class RecordingProgressCallback implements RecordController.Listener {
      public long duration;
      public WeakReference<AudioRecorderImpl> recorderRef;

      public RecordingProgressCallback(AudioRecorderImpl recorder, long duration) {
         this.recorderRef = new WeakReference<>(recorder);
         this.duration = duration;
      }

      @Override
      public String getTag() {
         return null;
      }

      /**
       * The error code and message are not passed on; the listener only sees ERROR_OCCURRED.
       */
      @Override
      public void onError(int code, String message) {
         AudioRecorderImpl recorder = this.recorderRef.get();
         if (recorder != null) {
            recorder.recording = false;
            if (recorder.listener != null) {
               recorder.listener.onStateChanged(AudioState.ERROR_OCCURRED);
            }

         }
      }

      @Override
      public void onFinished(Encoder encoder, long elapsed) {
         // The encoder result is used as a file path, and a null result sends nothing.
         String path = (String)encoder.getResult();
         if (path != null) {
            AudioRecorderImpl recorder = this.recorderRef.get();
            if (recorder != null) {
               recorder.recording = false;
               if (recorder.listener != null) {
                  recorder.listener.onRecorded(path, AudioRecorderImpl.getDurationOf(path));
                  recorder.listener.onStateChanged(AudioState.COMPLETED);
               }

            }
         }
      }

      @Override
      public void onProgress(long progress, double level) {
         AudioRecorderImpl recorder = this.recorderRef.get();
         if (recorder != null) {
            // The limit is inclusive: with a limit of 60000, a progress of 60000 already reports
            // RECORD_INTERRUPT instead of a progress update.
            if (progress >= this.duration) {
               recorder.recording = false;
               if (recorder.listener != null) {
                  recorder.listener.onError(AudioError.RECORD_INTERRUPT, "audio duration is exceed limit");
               }
            } else {
               Log.d("RecordingHelperNative", "progress = " + progress);
               if (recorder.listener != null) {
                  // The same progress value is passed for both arguments, and the level reading is
                  // not used.
                  recorder.listener.onProgress(progress, progress);
               }

            }
         }
      }

      @Override
      public void onStarted() {
      }
   }
}
