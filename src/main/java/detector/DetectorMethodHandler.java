/*
 * Receives Flutter method calls on the detector channel and logs each one with its arguments. It
 * reads named arguments out of the call and hands them to DetectorManager, which answers the
 * Result later from the main thread. The constructor registers this object as the channel's
 * handler, and detachHandler removes it. Unknown method names are answered with notImplemented.
 */
package detector;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.Log;

import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public final class DetectorMethodHandler implements MethodCallHandler {
    public static final String logTag = "kd.m";
    public final MethodChannel channel;
    public DetectorManager detector;

    public DetectorMethodHandler(BinaryMessenger messenger, DetectorManager detector) {
        this.detector = detector;
        // The channel name must match the one used on the Dart side, or calls never reach this
        // handler.
        this.channel = new MethodChannel(messenger, "plugins.flutter.io/tencent.docs.detector");
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        String extraMsg = call.arguments != null ? call.arguments.toString() : "null";
        Log.d(logTag, String.format("onMethodCall, method:%s args:%s", call.method, extraMsg));

        String methodName = call.method;
        switch (methodName) {
            case "startArtFilters": {
                String imagePath = call.argument("path");
                String savePath = call.argument("savePath");
                // Returns at once; DetectorManager answers result after the background job
                // finishes.
                detector.filterImageFile(imagePath, savePath, result);
                break;
            }
            case "clipImage": {
                String srcPath = call.argument("srcPath");
                String dstPath = call.argument("dstPath");
                List<Double> relativePoints = call.argument("relativePoints");
                // These three arguments must be present, since the Integer that call.argument
                // returns is unboxed into an int before any work is queued.
                int clipWidth = call.argument("clipWidth");
                int clipHeight = call.argument("clipHeight");
                int rotateQuadrant = call.argument("rotateQuadrant");
                detector.clipImageFile(srcPath, dstPath, relativePoints, clipWidth, clipHeight, rotateQuadrant, result);
                break;
            }
            case "detectDocsImage": {
                String imagePath = call.argument("path");
                String savePath = call.argument("savePath");
                detector.detectDocsFile(imagePath, savePath, result);
                break;
            }
            case "detectTableImage": {
                String imagePath = call.argument("path");
                String savePath = call.argument("savePath");
                detector.detectTableFile(imagePath, savePath, result);
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    public void detachHandler() {
        this.channel.setMethodCallHandler(null);
    }
}
