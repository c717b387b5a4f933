/*
 * Lets a JavaScript page record audio through the shared RecordController and receive status as
 * JSON strings over a JsBridgeCall, keyed by the task tag the page supplied. startRecording
 * requests the audio permission. On grant, startRecordingNow accepts the task only when isSameTask
 * allows it and records into an in-memory ByteArrayEncoder. A BridgeRecordCallback turns
 * controller events into start, stop and error payloads. Payloads are sent on the current
 * activity's UI thread and are dropped when the bridge, the callback set by setCallback, or the
 * activity is missing.
 */
package media;

import activity.FlutterEngineManager;

import audio.ByteArrayEncoder;
import audio.Encoder;
import audio.FileEncoder;
import audio.RecordController;

import android.app.Activity;

import bridge.JsBridge;
import bridge.callback.JsBridgeCall;

import com.tencent.docs.app.permission.PermissionRequestHelper;
import com.tencent.docs.app.permission.PermissionUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JsAudioBridge {
   public JsBridgeCall callback;
   public JsBridge mJsBridge;
   public RecordController.Listener recordListener;

   public JsAudioBridge(JsBridge jsBridge) {
      this.mJsBridge = jsBridge;
   }

   /**
    * Assumes callback is non-null; its only caller, sendError, checks it before posting this.
    */
   private void dispatchResult(String tag, JSONObject result) {
      this.callback.sendCallbackArgs(tag, result.toString());
   }

   // A new recording is only accepted for the running task's tag or when none is running
   public final boolean isSameTask(String tag) {
      // With no listener, or one without a tag, any tag is accepted; otherwise the tags must match
      // exactly, so while task "a" runs, a request for "b" returns false.
      RecordController.Listener current = this.recordListener;
      boolean same;
      if (current != null && current.getTag() != null) {
         same = this.recordListener.getTag().equals(tag);
      } else {
         same = true;
      }

      return same;
   }

   /**
    * The current grant state decides. On denial, the page receives error code 700001 under the
    * same tag.
    */
   private void onPermissionResult(long maxDuration, String tag, PermissionRequestHelper.PermissionResult[] results) {
      if (PermissionUtils.isAudioGranted()) {
         this.startRecordingNow(maxDuration, tag);
      } else {
         this.sendError(tag, String.valueOf(700001));
      }

   }

   /**
    * The payload is {"error": code}. The send is posted to the UI thread, so a call from a worker
    * thread still reaches the page on the main thread.
    */
   public final void sendError(String tag, String errorCode) {
      JSONObject result = new JSONObject();

      try {
         result.put("error", errorCode);
         if (this.mJsBridge == null || this.callback == null) {
            return;
         }

         Activity activity = FlutterEngineManager.getCurrentActivity();
         if (activity != null) {
            activity.runOnUiThread(() -> this.dispatchResult(tag, result));
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * A request for a different task is dropped without any reply to the page. For an accepted one,
    * the previous listener is detached and its session cancelled before the new callback is
    * attached.
    */
   public final void startRecordingNow(long maxDuration, String tag) {
      RecordController controller = RecordController.getInstance();
      if (this.isSameTask(tag)) {
         controller.clearListener();
         controller.cancel();
         this.recordListener = new JsAudioBridge.BridgeRecordCallback(this, maxDuration, tag);
         ByteArrayEncoder encoder = new ByteArrayEncoder();
         controller.attach(this.recordListener);
         controller.start(encoder);
      }

   }

   /**
    * Stops the controller and forgets the listener, so isSameTask then accepts any tag; the
    * listener attached to the controller is not cleared here.
    */
   public void cancelRecording() {
      RecordController.getInstance().stop();
      this.recordListener = null;
   }

   public void sendFailure(String tag) {
      this.sendError(tag, String.valueOf(600001));
   }

   public void setCallback(JsBridgeCall callback) {
      this.callback = callback;
   }

   /**
    * Without a bridge or a current activity, the call returns silently; otherwise the permission
    * prompt is shown for the current activity.
    */
   public void startRecording(long maxDuration, String tag) {
      if (this.mJsBridge == null) {
         return;
      }
      Activity activity = FlutterEngineManager.getCurrentActivity();
      if (activity == null) {
         return;
      }
      PermissionRequestHelper.requestPermissions(activity, PermissionUtils.audioPermissions, results -> this.onPermissionResult(maxDuration, tag, results));
   }

   public void stopRecording() {
      // Stopping (not cancelling) with the listener attached, so the page gets the stop status and the MP3.
      RecordController.getInstance().stop();
   }

   /**
    * Holds the bridge weakly so the controller singleton does not keep it alive, and carries the
    * task id that tags each payload it sends.
    */
   public static class BridgeRecordCallback implements RecordController.Listener {
      public long duration;
      public WeakReference<JsAudioBridge> mJsAudioBridgeRef;
      public String taskId;

      public BridgeRecordCallback(JsAudioBridge bridge, long duration, String taskId) {
         this.mJsAudioBridgeRef = new WeakReference<>(bridge);
         this.duration = duration;
         this.taskId = taskId;
      }

      /**
       * Posts to the UI thread only when the bridge is still reachable and both its JsBridge and
       * callback are set; otherwise the payload is dropped.
       */
      public final void dispatchToJs(String payload) {
         JsAudioBridge bridge = this.mJsAudioBridgeRef.get();
         if (bridge != null) {
            if (bridge.mJsBridge != null) {
               if (bridge.callback == null) {
                  return;
               }

               Activity activity = FlutterEngineManager.getCurrentActivity();
               if (activity != null) {
                  activity.runOnUiThread(() -> this.deliverResult(bridge, payload));
               }
            }
         }
      }

      private void deliverResult(JsAudioBridge bridge, String payload) {
         bridge.callback.sendCallbackArgs(this.getTag(), payload);
      }

      @Override
      public void onError(int code, String message) {
         JsAudioBridge bridge = this.mJsAudioBridgeRef.get();
         if (bridge != null) {
            bridge.sendError(this.getTag(), String.valueOf(code));
         }
      }

      @Override
      public void onFinished(Encoder encoder, long elapsed) {
         String data;
         if (encoder instanceof ByteArrayEncoder) {
            data = ((ByteArrayEncoder)encoder).getResult();
         } else if (encoder instanceof FileEncoder) {
            data = ((FileEncoder)encoder).getResult();
         } else {
            data = null;
         }

         if (data != null) {
            try {
               JSONObject result = new JSONObject();
               result.put("status", "stop");
               result.put("mp3data", data);
               result.put("duration", elapsed);
               this.dispatchToJs(result.toString());
            } catch (JSONException e) {
               e.printStackTrace();
            }

         }
      }

      @Override
      public void onProgress(long progress, double level) {
         // The limit is inclusive: at a progress equal to the maximum, the bridge stops recording
         // instead of sending a progress update.
         if (progress >= this.duration) {
            JsAudioBridge bridge = this.mJsAudioBridgeRef.get();
            if (bridge != null) {
               bridge.cancelRecording();
            }
         } else {
            try {
               JSONObject result = new JSONObject();
               result.put("status", "start");
               result.put("duration", progress);
               this.dispatchToJs(result.toString());
            } catch (JSONException e) {
               e.printStackTrace();
            }

         }
      }

      /**
       * Sends an initial start payload with duration 0, in the same shape as the later progress
       * payloads.
       */
      @Override
      public void onStarted() {
         try {
            JSONObject result = new JSONObject();
            result.put("status", "start");
            result.put("duration", 0);
            this.dispatchToJs(result.toString());
         } catch (JSONException e) {
            e.printStackTrace();
         }

      }

      @Override
      public String getTag() {
         return this.taskId;
      }
   }
}
