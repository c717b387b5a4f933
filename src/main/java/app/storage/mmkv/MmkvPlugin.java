/*
 * Registers a Flutter method channel named "mmkv" that answers two calls and replies
 * notImplemented to any other. The native library is loaded before the channel is set up.
 * initializeMMKV passes the root directory and a log level to MMKV.G and returns its string
 * result. getSdkVersion returns the device's Android API level. The loaded flag is static, so
 * further engine attachments in the same process skip System.loadLibrary.
 */
package app.storage.mmkv;

import android.os.Build;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class MmkvPlugin implements FlutterPlugin, MethodCallHandler {

    public static boolean libraryLoaded = false;

    public static void loadNativeLibrary() {
        if (libraryLoaded) {
            return;
        }
        System.loadLibrary("mmkv");
        libraryLoaded = true;
    }

    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        loadNativeLibrary();

        channel = new MethodChannel(binding.getBinaryMessenger(), "mmkv");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("initializeMMKV")) {
            String rootDir = call.argument("rootDir");
            // The integer indexes LogLevel.values() in declaration order, so 0 is LevelDebug and 4
            // is LevelNone. An index outside 0..4 throws ArrayIndexOutOfBoundsException, and a
            // missing argument fails when it is unboxed to int.
            int logLevel = call.argument("logLevel");
            String realDir = MMKV.G(rootDir, LogLevel.values()[logLevel]);
            result.success(realDir);
        } else if (call.method.equals("getSdkVersion")) {
            result.success(getSdkVersion());
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    public final int getSdkVersion() {
        // Build.VERSION.SDK holds the API level as a string, so it is parsed to an int here.
        return Integer.parseInt(Build.VERSION.SDK);
    }
}
