/*
 * Bridges the Flutter channel "TD/Service/Navigation/Jump" to a delegate in both directions.
 * Incoming openNativePage and handleLocalFileUpload calls pass their argument map to the delegate
 * and reply with null as soon as it returns. Outgoing events (file import finished, open image
 * picker) are sent to Dart on the activity's UI thread. The channel exists only between attach and
 * detach, so outgoing calls made outside that window are dropped.
 */
package app.print

import com.tencent.mars.xlog.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class JumpPlugin : BasePlugin<JumpDelegate>() {
    /**
     * The hex hash of this instance is added so log lines from separate plugin instances can be
     * told apart.
     */
    val tag: String = "JumpPlugin-" + Integer.toHexString(this.hashCode())

    override fun createDelegate() = JumpDelegate(this)

    // 与 Flutter side 通信
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)
        channel = MethodChannel(binding.binaryMessenger, "TD/Service/Navigation/Jump")
        // Registering this plugin as the handler is what routes Dart calls into onMethodCall.
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // apply runs only while a channel exists, so a repeated detach does nothing; clearing the
        // handler stops further dispatch before the reference is dropped.
        channel?.apply {
            setMethodCallHandler(null)
            channel = null
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "openNativePage" -> {
                openNativePage(call, result)
            }
            "handleLocalFileUpload" -> {
                handleLocalFileUpload(call, result)
            }
        }
    }

    /**
     * 打开原生页面
     */
    private fun openNativePage(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        Log.d(tag, "openNativePage: args=${call.arguments}")
        delegate.openNativePage(call.arguments as Map<String, Any>)
        // The reply carries null and is sent once the delegate call returns, so Dart learns only
        // that the request was handed over.
        result.success(null)
    }

    /**
     * 本地文件导入流程
     */
    private fun handleLocalFileUpload(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        Log.d(tag, "handleLocalFileUpload: args=${call.arguments}")
        delegate.handleLocalFileUpload(call.arguments as Map<String, Any>)
        result.success(null)
    }

    /**
     * 本地文件导入完成后的回调
     */
    fun onFileImportFinish(args: Map<String, Any>) {
        Log.d(tag, "onFileImportFinish: args=$args")
        // Channel calls are posted to the UI thread; if activityRef is unset or its activity has
        // been collected, the event is not sent at all.
        activityRef?.get()?.runOnUiThread {
            channel?.invokeMethod("onFileImportFinishAndShowUrl", args)
        }
    }

    /**
     * 打开相关的图片选择器
     */
    fun openImagePicker(
        args: Map<String, Any>,
        callback: MethodChannel.Result,
    ) {
        Log.d(tag, "openImagePicker: args=$args")
        activityRef?.get()?.runOnUiThread {
            // callback receives Dart's reply to the picker request; when no activity is available
            // it is never invoked.
            channel?.invokeMethod("openImagePicker", args, callback)
        }
    }

    companion object {
    }
}
