/*
 * Flutter plugin entry point. On attach it opens the main method channel and builds the
 * engine-manager and audio channels on the same messenger, and on detach it releases all of them.
 * Calls on the main channel return the FFI library name, load a native library from a given path,
 * or extract a 7z archive either from a file path or from the app assets. onAttachedToEngine must
 * run before any other member, because the lateinit fields are set there.
 */
package prirenex

import android.content.Context

import androidx.annotation.NonNull

import com.tencent.docs.td_sdk.util.un7z.Z7Extractor
import docutil.CommonDialog

import app.unzip.UnzipCallback

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import io.flutter.embedding.engine.plugins.FlutterPlugin

import io.flutter.util.PathUtils

import nativelib.NativeLibLoader

class DocsSdkPlugin : FlutterPlugin, MethodCallHandler {
    // The MethodChannel that will the communication between Flutter and native Android
    //
    // This local reference serves to register the plugin with the Flutter Engine and unregister it
    // when the Flutter Engine is detached from the Activity
    private lateinit var context: Context
    private lateinit var channel: MethodChannel
    private var binding: FlutterPlugin.FlutterPluginBinding? = null
    private lateinit var tdfEngineManager: TdfEngineManagerChannel
    private lateinit var audioServiceManager: AudioServiceChannel

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Do everything needed for memory cleanup
        channel.setMethodCallHandler(null)
        // Disposes the engine manager channel, which detaches its handler and disposes its
        // TdfEngineManager.
        getEngineManager().dispose()
        audioServiceManager.dispose()
    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        binding = flutterPluginBinding
        context = flutterPluginBinding.applicationContext
        // This channel name must match the one used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.tencent.docs/td_sdk")
        channel.setMethodCallHandler(this)
        tdfEngineManager = TdfEngineManagerChannel(flutterPluginBinding.binaryMessenger, context)
        audioServiceManager = AudioServiceChannel(flutterPluginBinding.binaryMessenger)
    }
    
    private fun replyFfiName(result: Result) {
        try {
            // A fixed name is returned, and the catch reports any failure of the reply itself as
            // an error.
            result.success("tdengine")
        } catch (e: Throwable) {
            result.error("Get FFI Name Error", e.toString(), null)
        }
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        when (call.method) {
            "getFFIName" -> replyFfiName(result);
            "loadPlugin" -> handleLoadPlugin(call, result)
            "un7z" -> handleUn7z(call, result)
            else -> result.notImplemented()
        }
    }
    
    private fun handleLoadPlugin(call: MethodCall, result: Result) {
        try {
            // A missing path is passed on as null, and any Throwable from loading becomes a Load
            // So Error reply.
            val path = call.argument<String>("path")
            NativeLibLoader.loadFromPath(path)
            result.success(true)
        } catch (e: Throwable) {
            result.error("Load So Error", e.toString(), null)
        }
    }
    
    private fun handleUn7z(call: MethodCall, result: Result) {
        // In local builds, extraction is skipped and the call completes with null.
        if (CommonDialog.LOCAL_BUILD) {
            result.success(null)
            return
        }
        Z7Extractor.init();
        val origin7zFilePath = call.argument<String>("origin7zFilePath")
        // Without outputDirPath, the app files directory is used.
        val outputDirPath = call.argument<String>("outputDirPath") ?: PathUtils.getFilesDir(context)
        val un7zFileName = call.argument<String>("un7zFileName")
        // The full path of the expected extracted file is handed to UnzipCallback together with
        // result, which replies later. For example, /data/x and a.txt give /data/x/a.txt, and a
        // missing extractFileName puts the text null into the path.
        val extractFilePath = outputDirPath + "/" + call.argument<String>("extractFileName")
        // A non-empty archive path takes priority; otherwise un7zFileName is read from the assets.
        if (!origin7zFilePath.isNullOrEmpty()) {
            Z7Extractor.extractFile(origin7zFilePath, outputDirPath, UnzipCallback(result, extractFilePath))
        } else {
            Z7Extractor.extractAsset(context.assets, un7zFileName, outputDirPath, UnzipCallback(result, extractFilePath))
        }
    }
    
    fun getEngineManager(): TdfEngineManagerChannel = tdfEngineManager
}
