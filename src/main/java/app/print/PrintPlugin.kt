/*
 * Receives print requests from Dart on the "PrintService" channel, checks their arguments, and
 * runs printing through the delegate on the main thread. It also sends status events back to Dart:
 * print readiness, loading page release, and web view to PDF duration. The context used for
 * printing is supplied from outside through setContextRef and must be set before a print reaches
 * the delegate, or the print is skipped with only a log line. printDocs prints an existing file,
 * while printImageList first builds a PDF from images and then prints that file.
 */
package app.print

import android.content.Context

import com.tencent.mars.xlog.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import log.MainThreadExecutor

import java.io.File
import java.lang.ref.WeakReference

class PrintPlugin : BasePlugin<PrintDelegate>() {
    companion object {
        const val TAG = "PrintPlugin"
    }

    override fun createDelegate() = PrintDelegate(this)

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        super.onAttachedToEngine(binding)
        // Registering the handler routes Dart calls into onMethodCall.
        channel = MethodChannel(binding.binaryMessenger, "PrintService")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    /**
     * Held weakly so this plugin does not keep the context alive.
     */
    private var contextRef: WeakReference<Context>? = null

    fun setContextRef(contextRef: WeakReference<Context>) {
        this.contextRef = contextRef
    }

    fun getContextRef() = contextRef

    private var channel: MethodChannel? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "printDocs") {
            val args = call.arguments
            if (args !is Map<*, *>) {
                Log.e(TAG, "onMethodCall: printDocs arguments is wrong")
                result.success(false)
                return
            }
            val imagePathArg = args["url"]
            // "url" must be a path to a file that exists; otherwise Dart gets false and nothing is
            // printed.
            if (imagePathArg !is String || !File(imagePathArg).exists()) {
                Log.e(TAG, "onMethodCall: printDocs file $imagePathArg not exist")
                result.success(false)
                return
            }
            // A missing or non-map printConfig becomes an empty map, which prints in portrait.
            val printConfig = if (args["printConfig"] is Map<*, *>) args["printConfig"] as Map<*, *> else emptyMap<Any?, Any?>()
            // Printing is posted to the main thread and true is returned at once, so true means
            // the request was accepted, not that it printed.
            MainThreadExecutor.runOnMainThread {
                delegate.printDocs(imagePathArg, printConfig)
            }
            result.success(true)
            return
        }
        if (call.method == "printImageList") {
            val args = call.arguments
            if (args !is Map<*, *>) {
                Log.e(TAG, "onMethodCall: printDocs arguments is wrong")
                result.success(false)
                return
            }
            val imagePathListArg = args["imagePathList"]
            if (imagePathListArg !is List<*>) {
                Log.e(TAG, "onMethodCall: printDocs imagePathList is wrong")
                result.success(false)
                return
            }
            val outputFilePathArg = args["outputFilePath"]
            if (outputFilePathArg !is String) {
                Log.e(TAG, "onMethodCall: printDocs outputFilePath is wrong")
                result.success(false)
                return
            }
            // A missing flag is null and is treated as false, giving a portrait PDF and portrait
            // print.
            val isLandscape = args["isLandscape"] as Boolean?
            val success =
                delegate.exportImagesToPdf(imagePathListArg.filterIsInstance<String>(), outputFilePathArg,
                                           isLandscape ?: false)
            if (!success) {
                result.success(false)
                return
            }
            // The empty string is not "landscape", so printDocs falls back to portrait.
            val printConfig = mapOf<String, String>(
                "orientation" to if (isLandscape == true) "landscape" else ""
            )
            MainThreadExecutor.runOnMainThread {
                delegate.printDocs(outputFilePathArg, printConfig)
            }
            result.success(success)
        }
    }

    fun markReadyToPrint() {
        // readyTime is the current time in epoch milliseconds.
        channel?.invokeMethod("markReadyToPrint", mapOf("readyTime" to System.currentTimeMillis()))
    }

    fun releaseLoadingPage(success: Boolean) {
        channel?.invokeMethod("releasePrintLoadingPage", mapOf("success" to success))
    }

    /**
     * The success flag comes from the duration: 0 gives 0 and any other value gives 1, so 1500
     * reports 1 and the default 0 reports 0.
     */
    fun reportWebViewToPdfDuration(webViewToPDFDuration: Long = 0L) {
        channel?.invokeMethod(
            "releasePrintWebView", mapOf(
                "webViewToPDFDuration" to webViewToPDFDuration,
                "success" to if (webViewToPDFDuration == 0L) 0L else 1L
            )
        )
    }
}
