/*
 * Flutter plugin that creates and destroys sheet SDK instances on request over the
 * sheet_sdk_manager channel. Attaching to the engine must come first, because it initializes
 * SheetInterfaceManager and stores the binding whose messenger each new EmbeddedViewManager2 uses.
 * Each created SDK is stored, together with its view manager, in companion maps keyed by the SDK
 * id, and every plugin instance in the process shares these maps.
 */
package sheet.embed

import android.content.Context
import com.tencent.SheetInterface.SheetInterfaceManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * SheetSdkPlugin
 * 负责通过 ID 管理多个表格 SDK 实例。
 */
class SheetSdkPlugin : FlutterPlugin, MethodCallHandler {
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private lateinit var channel : MethodChannel

    private var context: Context? = null
    private lateinit var pluginBinding: FlutterPlugin.FlutterPluginBinding

    override fun onAttachedToEngine(
            flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    ) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "sheet_sdk_manager")
        channel.setMethodCallHandler(this)
        this.context = flutterPluginBinding.applicationContext
        this.pluginBinding = flutterPluginBinding
        SheetInterfaceManager.initialize(this.context)
    }

    override fun onMethodCall(
            call: MethodCall,
            result: Result
    ) {
        if (call.method == "createSheetSDK") {
            val sdkManager = SheetInterfaceManager.initAndCreateSDK()
            val sdkId = sdkManager.getSdkId()
            val messenger = this.pluginBinding.binaryMessenger
            // The SDK id becomes the channel key, so SDK 7 gets the channel Embedded7.
            val embeddedViewManager = EmbeddedViewManager2(messenger, sdkId.toString())

            sdkManagers[sdkId] = sdkManager
            sdkViews[sdkId] = embeddedViewManager

            // Flutter must keep this id and pass it back as sdk_id to destroySheetSDK.
            result.success(sdkId)
        } else if (call.method == "destroySheetSDK") {
            // A missing sdk_id throws here. Number covers ids that the codec sends as Integer or
            // Long.
            val sdkId: Long = call.argument<Number>("sdk_id")!!.toLong()
            // An unknown id skips the destroy call but still reaches the removals below.
            sdkManagers[sdkId]?.destroySheetSDK(sdkId)
            sdkManagers.remove(sdkId)
            sdkViews.remove(sdkId)
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    companion object {
        val sdkManagers: MutableMap<Long, SheetInterfaceManager> = mutableMapOf()
        val sdkViews: MutableMap<Long, EmbeddedViewManager2> = mutableMapOf()
    }
}
