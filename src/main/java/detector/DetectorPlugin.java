/*
 * Connects DetectorManager to the Flutter engine. Attaching to the engine stores the binding and
 * starts the model init in the background with no listener. The method channel handler exists only
 * while an activity is attached. Config-change detach and reattach reuse the plain detach and
 * attach paths.
 */
package detector;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import com.tencent.mars.xlog.Log;

import io.flutter.plugin.common.BinaryMessenger;

public class DetectorPlugin implements FlutterPlugin, ActivityAware {

    public DetectorMethodHandler methodHandler;
    public FlutterPluginBinding binding;
    public DetectorManager detector = new DetectorManager();

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
        detector.initAsync(binding.getApplicationContext(), null);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the binding is cleared; the detector and its executor are left as they are.
        this.binding = null;
    }

    public final void createMethodHandler(BinaryMessenger messenger) {
        methodHandler = new DetectorMethodHandler(messenger, detector);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Log.d("DetectorPlugin", "onAttachedToActivity");
        // Relies on onAttachedToEngine having stored binding first; the messenger comes from that
        // engine binding, not from the activity binding.
        createMethodHandler(this.binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromActivity() {
        Log.d("DetectorPlugin", "onDetachedFromActivity");
        // Makes a second detach, or a detach with no prior attach, do nothing.
        if(methodHandler == null) {
            return;
        }
        methodHandler.detachHandler();
        methodHandler = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    public DetectorManager getDetector() {
        return detector;
    }
}
