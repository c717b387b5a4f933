/*
 * Extends MqqApiExtension to answer JavaScript bridge requests sent to the docx package.
 * handleJsRequest dispatches by method name to clipboard, printing, voice input and recording,
 * toolbar and style-panel configuration, image picking and several device queries, and passes
 * everything else to the superclass. Most handlers parse a JSON string from the first argument,
 * read a callback name from it, and reply through JsBridgeCall with a small JSON result that
 * carries a code. The print handlers share resolveTempPath to keep file names inside the
 * local-edit temp directory, and each ends by releasing the Flutter loading page or by reporting
 * the PDF duration. Picked images go from openImagePicker or openCamera into transformImages,
 * which streams each file back to the page in Base64 chunks from an IO-dispatched channel flow.
 */
package com.tencent.docs.app.jsplugins

import activity.FlutterEngineManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.os.SystemClock
import android.util.Base64
import app.common.DocxPopup
import app.common.FileNameUtil
import app.common.JsApiAuthorizer
import app.common.LogHelper
import app.common.NavigationBarHelper
import app.common.SystemInfo
import app.dorratix.WebPermission
import app.panel.config.ConfigParser
import app.panel.config.ReportRecord
import app.layout.Panel
import app.layout.Widget
import bridge.callback.JsBridgeCall
import app.print.PrintDelegate
import clipboard.ClipboardReadState
import com.tencent.docs.BaseActivity
import com.tencent.docs.app.permission.PermissionRequestHelper
import com.tencent.docs.app.permission.PermissionUtils
import com.tencent.localedit.LocalEditSDK
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor
import display.dp
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import media.JsAudioBridge
import misc.FileChooserHelper
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import toolbar.ToolbarManager
import web.controller.JsBridgeApi
import web.controller.WebViewController
import print.HtmlPrinter
import java.io.File

/**
 * Holds per-page state: the voice and recording helpers, the keyboard callback name, and a lazily
 * built keyboard popup. onAttached installs the command checker and the permission filter on the
 * web view controller, and onDetached releases all of this state.
 */
open class DocxApiExtension : MqqApiExtension(){
    private val tag = "DocxApiExtension"
    /**
     * JSON key under which the page passes the name of its callback function. The name is handed
     * back unchanged to JsBridgeCall or executeCallback.
     */
    private val callbackKey = "callback"
    /**
     * Method names matched in handleJsRequest. Both branches act only when exactly one JSON
     * argument is given.
     */
    private val writeClipboardMethod = "writeSystemClipboard"
    private val readClipboardMethod = "readSystemClipboard"

    /**
     * Keys shared by the clipboard handlers. The page sends and receives plain text under one key
     * and HTML under the other.
     */
    private val plainTextKey = "plain"
    private val htmlTextKey = "html"

    /**
     * Created on first use by voiceInputSetup and startRecord. onDetached destroys or cancels each
     * helper and sets the field to null, so the next request after a re-attach builds a fresh one.
     */
    private var voiceInputHelper: VoiceInputHelper? = null
    private var recordHelper: JsAudioBridge? = null
    /**
     * Name of the page function called on keyboard changes. It is set by
     * setSoftKeyboardVisibilityCallback and cleared in onDetached, and only the latest name is
     * kept.
     */
    private var keyboardCallback: String? = null

    /**
     * Starts at 0 and is written as retcode into every image chunk record built by
     * imageTransformFlow.
     */
    private var lastResultCode = 0
    /**
     * Result code for a failed image pick or file read, sent for example as {"retcode":2} by
     * sendResultCode.
     */
    private val defaultResultCode = 2

    /**
     * Number of bytes read per chunk in imageTransformFlow. Each read becomes one Base64-encoded
     * callback, so a file larger than this is sent in several patches.
     */
    private val bufferSize = 933888

    /**
     * Passed to DocxPopup as its listener. It forwards the four values as strings in the order
     * visible, keyboard height, visible height, screen height. When no callback is registered it
     * only logs a warning.
     */
    private val keyboardListener: (Boolean, Int, Int, Int) -> Unit =
        { visible, keyboardHeight, visibleHeight, screenHeight ->
            Log.d(tag, "keyboard visibility changed $visible")
            keyboardCallback?.let {
                executeCallback(
                    it,
                    mutableListOf(visible.toString(), keyboardHeight.toString(), visibleHeight.toString(), screenHeight.toString())
                )
            } ?: Log.w(tag, "no callback to invoke")
        }

    /**
     * Lazy, so the popup is built on first use. setSoftKeyboardVisibilityCallback reads value to
     * create it, and onDetached reads value to dismiss it.
     */
    private val keyboardObserver =
        lazy { createPopup() }

    /**
     * Installed as the method interceptor in onAttached. Because the lambda calls
     * isCommandEnabled, a subclass override takes effect for every command checked.
     */
    private var commandChecker =
        fun(cmdName: String): Boolean { return isCommandEnabled(cmdName) }

    /**
     * Delegates the decision to JsApiAuthorizer together with the navigator's current URL, so the
     * same command name can get different answers depending on the loaded page.
     */
    open fun isCommandEnabled(cmdName: String): Boolean {
        val view = baseActivity.navigator.getUrl()
        return JsApiAuthorizer.checkAuthority(view, cmdName)
    }

    /**
     * Subscribed as docx.fileDownload. Only the first argument is forwarded, as url, to the
     * extension.event_docx_export event, and null args are ignored.
     */
    @Suppress("unused")
    @SubscriberMethod.JsBridgeCallSubscribe(namespace = "docx", method = "fileDownload", args = "args")
    private fun downloadFile(args: Array<String>?) {
        args ?: return
        // extensions may be null; in that case the download request is dropped without a reply.
        baseActivity.extensions
            ?.dispatch("extension.event_docx_export", mapOf("url" to args[0]), JsBridgeApi.DefaultResult())
    }

    /**
     * Joins several images from the temp directory into one PDF and prints it. After the JSON is
     * parsed, every failure sends {code:1,msg} to the page callback and calls
     * releaseLoadingPage(false). Success sends {code:0}, then starts printing and calls
     * releaseLoadingPage(true).
     */
    fun handlePrintImageFile(args: Array<String>?, jsBridgeCall: JsBridgeCall) {
        val json = args?.firstOrNull()
        // Without a JSON argument there is no callback name to answer, so only the loading page is
        // closed.
        if (json.isNullOrEmpty()) {
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }

        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(json)
        } catch (e: Exception) {
            Log.d(tag, "readyToPrint decode json exception: $e")
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }

        // optString returns an empty string for a missing key, so callback may be empty; the error
        // and success replies are still sent under that name.
        val callback = jsonObject.optString("callback")
        val pdfFileName = jsonObject.optString("pdfFileName")
        if (pdfFileName.isNullOrEmpty()) {
            Log.e(tag, "[handlePrintTempFile] pdfFileName is empty")
            var errorCode = 1
            var errorMsg = "文件名为空"
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",errorCode)
                put("msg",errorMsg)
            }.toString())
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }
        val imageFileNameList = jsonObject.optJSONArray("imageFileNameList")
        // A missing array and an empty array are treated the same way.
        if (imageFileNameList == null || imageFileNameList.length() == 0) {
            Log.e(tag, "[handlePrintTempFile] imageFileNameList is empty")
            var errorCode = 1
            var errorMsg = "图片为空"
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",errorCode)
                put("msg",errorMsg)
            }.toString())
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        } else {
            val filePathList = mutableListOf<String>()
            val tempFilePath = LocalEditSDK.cache.tempDir()
            // The PDF name is resolved the same way as the image names, so a name that leaves the
            // temp directory is refused before any image is looked at.
            val fileName = resolveTempPath("$tempFilePath", pdfFileName)
            if (fileName == null) {
                Log.e(tag, "[handlePrintTempFile] pdfFileName is invalid")
                jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                    put("code",1)
                    put("msg","文件名无效")
                }.toString())
                // 关闭loading，并取消打印
                FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
                return
            }
            // The loop stops at the first invalid image name, and the paths collected so far are
            // not used.
            val count = imageFileNameList.length()
            for (index in 0 until count) {
                // optString returns an empty string for a missing element, and resolveTempPath
                // rejects an empty name because it resolves to the directory itself.
                val imageFileName = imageFileNameList.optString(index)
                val imagePath = resolveTempPath("$tempFilePath", imageFileName)
                if (imagePath == null) {
                    Log.e(tag, "[handlePrintTempFile] imageFileName is invalid")
                    jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                        put("code",1)
                        put("msg","图片文件名无效")
                    }.toString())
                    // 关闭loading，并取消打印
                    FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
                    return
                }
                filePathList.add(imagePath)
            }
            val printConfig = jsonObject.optJSONObject("printConfig")

            // Here orientation is a boolean: only the exact string landscape selects landscape,
            // and a missing printConfig gives false. A missing plugin or delegate makes res null,
            // which the check below treats as failure.
            val res = FlutterEngineManager.getPluginR()?.delegate?.exportImagesToPdf(filePathList, fileName, printConfig?.optString("orientation") == "landscape")
            if (res != true) {
                Log.e(tag, "[handlePrintTempFile] createPdfFromImages failed")
                var errorCode = 1
                var errorMsg = "图片合成PDF失败"
                jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                    put("code",errorCode)
                    put("msg",errorMsg)
                }.toString())
                // 关闭loading，并取消打印
                FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
                return
            }
            // 返回成功
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",0)
            }.toString())

            // The success reply has already been sent when printDocs starts. Here orientation is
            // passed as the raw string, or null, unlike the boolean used for the PDF export.
            FlutterEngineManager.getPluginR()?.delegate?.printDocs(fileName, mapOf("orientation" to printConfig?.optString("orientation")))
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(true)
        }


    }


    /**
     * Prints one image from the temp directory. Reply codes and loading-page handling match
     * handlePrintImageFile, but no PDF is built and the file's existence is not checked.
     */
    fun handlePrintSingleImage(args: Array<String>?, jsBridgeCall: JsBridgeCall) {
        val json = args?.firstOrNull()
        if (json.isNullOrEmpty()) {
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }

        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(json)
        } catch (e: Exception) {
            Log.d(tag, "readyToPrint decode json exception: $e")
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }

        val callback = jsonObject.optString("callback")
        val file = jsonObject.optString("imageFileName")
        if (file.isNullOrEmpty()) {
            Log.e(tag, "[handlePrintTempFile] pdfFileName is empty")
            var errorCode = 1
            var errorMsg = "文件名为空"
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",errorCode)
                put("msg",errorMsg)
            }.toString())
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }
        // resolveTempPath returns null for a name that resolves outside the temp directory or to
        // the directory itself.
        val fileName = resolveTempPath("${LocalEditSDK.cache.tempDir()}", file)
        if (fileName == null) {
            Log.e(tag, "[handlePrintTempFile] imageFileName is invalid")
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",1)
                put("msg","文件名无效")
            }.toString())
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }
        // 返回成功
        val config = jsonObject.optJSONObject("printConfig")
        jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
            put("code",0)
        }.toString())

        // Orientation is the raw printConfig string, or null when printConfig is absent.
        FlutterEngineManager.getPluginR()?.delegate?.printSingleImage(fileName, mapOf("orientation" to config?.optString("orientation")))
        FlutterEngineManager.getPluginR()?.releaseLoadingPage(true)
    }


    /**
     * Prints a PDF that the page has already written into the temp directory. Unlike the image
     * handlers, it also refuses a name whose file does not exist, answering with the same code 1
     * reply.
     */
    fun handlePrintTempFile(args: Array<String>?, jsBridgeCall: JsBridgeCall) {
        val json = args?.firstOrNull()
        if (json.isNullOrEmpty()) {
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }

        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(json)
        } catch (e: Exception) {
            Log.d(tag, "readyToPrint decode json exception: $e")
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }

        val callback = jsonObject.optString("callback")
        val pdfFileName = jsonObject.optString("pdfFileName")
        if (pdfFileName.isNullOrEmpty()) {
            Log.e(tag, "[handlePrintTempFile] pdfFileName is empty")
            var errorCode = 1
            var errorMsg = "文件名为空"
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",errorCode)
                put("msg",errorMsg)
            }.toString())
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }

        val fileName = resolveTempPath("${LocalEditSDK.cache.tempDir()}", pdfFileName)
        // The existence check uses the joined path returned by resolveTempPath, not the canonical
        // path.
        if (fileName == null || !File(fileName).exists()) {
            Log.e(tag, "[handlePrintTempFile] decode data empty")
            var errorCode = 1
            var errorMsg = "文件名不存在"
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",errorCode)
                put("msg",errorMsg)
            }.toString())
            // 关闭loading，并取消打印
            FlutterEngineManager.getPluginR()?.releaseLoadingPage(false)
            return
        }
        // 返回成功
        val config = jsonObject.optJSONObject("printConfig")
        jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
            put("code",0)
        }.toString())

        FlutterEngineManager.getPluginR()?.delegate?.printDocs(fileName, mapOf("orientation" to config?.optString("orientation")))
        FlutterEngineManager.getPluginR()?.releaseLoadingPage(true)
    }

    /**
     * Reads the first item of the primary clip and replies with plain and html fields. The codes
     * are -2 for no current activity, -1 when both texts are empty or there is no clip, 0 for
     * success, and -3 for any exception. The no-activity reply uses sendCallbackArgs; the others
     * use sendSyncCallback.
     */
    fun handleReadClipboard(json: String?, c: JsBridgeCall) {
        LogHelper.logDebug(tag, 1, "handleReadClipboard start")
        try {
            // An empty argument returns without any reply, because there is no callback name to
            // use.
            if (json.isNullOrEmpty()) return
            val cb = JSONObject(json)
                .optString(callbackKey)
            val result = JSONObject()
            val activity = FlutterEngineManager.getCurrentActivity()
            if (activity == null) {
                c.sendCallbackArgs(cb,(-2).toString(),result.toString())
                return
            }
            val clipboardManager = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipPlain: String?
            val clipHtml: String?
            val clip = ClipboardMonitor.getPrimaryClip(clipboardManager)
            if (clip != null && clip.itemCount > 0) {
                val clipItem = clip.getItemAt(0)
                // text may be null on a clip item; it then stays null, which counts as empty
                // below.
                clipPlain = clipItem.text?.toString()
                clipHtml = clipItem.htmlText
            } else {
                clipPlain = null
                clipHtml = null
            }
            val errCode : Int
            // Either text alone is enough for success. For example, a clip with only HTML gives
            // code 0 and no plain key, because JSONObject.put with a null value stores nothing.
            if (clipPlain.isNullOrEmpty() && clipHtml.isNullOrEmpty()) {
                errCode = -1
            } else {
                errCode = 0
                result.put(plainTextKey, clipPlain)
                result.put(htmlTextKey, clipHtml)
            }
            c.sendSyncCallback(cb, errCode.toString(),result.toString())

        } catch (e: Exception) {
            e.printStackTrace()

            // The JSON is parsed again only to recover the callback name. If that also fails, the
            // page gets no reply.
            try {
                val cb = JSONObject(json)

                    .optString(callbackKey)
                val result = JSONObject()
                c.sendSyncCallback(cb,(-3).toString(),result.toString())

            } catch (castEx: Exception) {

            }

        }

    }

    /**
     * Starts rendering the current web view to a PDF in the temp directory. Failures before
     * rendering call reportWebViewToPdfDuration with no argument. On success, PrintResultCallback
     * reports the elapsed time and then prints the file.
     */
    fun handleReadyToPrint(args: Array<String>?, jsBridgeCall: JsBridgeCall) {
        val json = args?.firstOrNull()
        // Unlike the other print handlers, an empty argument here neither replies nor reports.
        if (json.isNullOrEmpty()) return

        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(json)
        } catch (e: Exception) {
            Log.d(tag, "readyToPrint decode json exception: $e")
            FlutterEngineManager.getPluginR()?.reportWebViewToPdfDuration()
            return
        }

        val callback = jsonObject.optString("callback")
        val pdfFileName = jsonObject.optString("pdfFileName")
        if (pdfFileName.isNullOrEmpty()) {
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",1)
                put("msg","文件名为空")
            }.toString())
            FlutterEngineManager.getPluginR()?.reportWebViewToPdfDuration()
            return
        }

        val path = resolveTempPath("${LocalEditSDK.cache.tempDir()}", pdfFileName)
        if (path == null) {
            jsBridgeCall.sendCallbackArgs(callback, JSONObject().apply {
                put("code",1)
                put("msg","文件名无效")
            }.toString())
            FlutterEngineManager.getPluginR()?.reportWebViewToPdfDuration()
            return
        }

        // markReadyToPrint runs before the web view and busy checks, so it is called even when no
        // PDF job starts.
        FlutterEngineManager.getPluginR()?.markReadyToPrint()

        val view = webView ?: return
        // Only one print job runs at a time; a second readyToPrint while HtmlPrinter's callback
        // is set is dropped silently.
        if (HtmlPrinter.getCallback() != null) return

        // Wall-clock start time. PrintResultCallback subtracts it from the time the result arrives
        // to get the duration it reports.
        val startTime = System.currentTimeMillis()
        val config = jsonObject.optJSONObject("printConfig")
        // The resolved path is both the PDF target and the document id later passed to printDocs.
        HtmlPrinter.printToPdf(
            view,
            path,
            PrintResultCallback(jsBridgeCall, callback, startTime, path, config)
        )
    }


    /**
     * Writes text from the page to the system clipboard. Missing JSON, no current activity, or
     * both fields empty make it return early. No reply is sent in any case, and exceptions are
     * only printed.
     */
    fun handleWriteClipboard(json: String?) {
        try {
            if (json.isNullOrEmpty()) {
                LogHelper.logDebug(tag, 1, "handleWriteClipboard return for empty json")
                return
            }
            val activity = FlutterEngineManager.getCurrentActivity()
            if (activity == null) {
                LogHelper.logDebug(tag, 1, "handleWriteClipboard return for no activity")
                return
            }

            val obj = JSONObject(json)

            // optString gives an empty string for a missing key, so an absent field and empty text
            // are handled the same way.
            val plain = obj.optString(plainTextKey)

            val html = obj.optString(htmlTextKey)
            if (plain.isEmpty() && html.isEmpty()) {
                LogHelper.logDebug(tag, 1, "handleWriteClipboard return for empty text and html")
                return
            }

            val clipboardManager = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // When HTML is present, an HTML clip is made with the plain text as its text form;
            // plain a with html <b>a</b> gives an HTML clip whose text is a. Without HTML, a
            // plain-text clip is made.
            val clipData = if (html.isEmpty()) {
                ClipData.newPlainText("textLabel", plain)
            } else {
                ClipData.newHtmlText("htmlLabel", plain, html)
            }
            ClipboardMonitor.setPrimaryClip(clipboardManager, clipData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Joins name onto dir and accepts the result only if its canonical form lies strictly inside
     * the canonical dir; otherwise, or if canonicalization throws, it returns null. For dir /t,
     * a.pdf gives /t/a.pdf and ../a.pdf resolves to /a.pdf and is refused. An empty name resolves
     * to /t itself and is refused because of the added separator.
     */
    private fun resolveTempPath(dir: String, name: String): String? {
        return try {
            val base = File(dir).canonicalFile
            val target = File(base, name).canonicalFile
            // The returned string is the plain join of the inputs, not the canonical path, so dot
            // segments that stay inside dir remain in it: a/../b.pdf is returned as /t/a/../b.pdf.
            if (target.path.startsWith(base.path + File.separator)) "$dir/$name" else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Builds the keyboard popup over the shell container and wires keyboardListener into it. The
     * second argument differs depending on whether a current activity exists.
     */
    private fun createPopup(): DocxPopup {
        val container = baseActivity.shell.getContainer()
        val activity = currentActivity

        return if (activity != null) {
            // The SDK tier value plus 160 dp converted to pixels by the activity.
            val min = SystemInfo.getSdkTier(SystemInfo.getSdkVersion()) + activity.dp(160f)
            DocxPopup(
                container,
                min,
                keyboardListener,
                baseActivity.shell.getContainer(),
            )
        } else {
            // the second constructor parameter keeps its default value
            DocxPopup(
                container,
                listener = keyboardListener,
                contentView = baseActivity.shell.getContainer(),)
        }
    }

    /**
     * Asks the Flutter plugin to open its image picker with max_count and callback. A map result
     * that carries paths goes to transformImages. Otherwise the page gets the map's retcode, or 2
     * when the result or its retcode is null. notImplemented sends nothing, and a missing plugin
     * means no reply at all.
     */
    fun openImagePicker(maxCount: Int, callback: String, jsBridgeCall: JsBridgeCall) {
        val args = mapOf(
            "max_count" to maxCount,
            "callback" to callback)
        FlutterEngineManager.getPluginF()?.openImagePicker(args, object : MethodChannel.Result{
            override fun success(res: Any?) {
                Log.d(tag, "openImagePicker success! result:$res")
                val resMap = res as Map<*, *>?
                if(resMap != null) {
                    // retcode is used only when paths is absent. The paths list is cast unchecked,
                    // and its elements are opened as file paths by imageTransformFlow.
                    val retCode = resMap["retcode"] as Int?
                    @Suppress("UNCHECKED_CAST")
                    val imageList = resMap["paths"] as List<String>?
                    if(imageList != null) {
                        transformImages(imageList, callback, jsBridgeCall)
                    } else {
                        sendResultCode(retCode ?: defaultResultCode, callback, jsBridgeCall)
                    }
                } else {
                    sendResultCode(defaultResultCode, callback, jsBridgeCall)
                }
            }

            override fun error(errorCode: String, msg: String?, details: Any?) {
                Log.e(tag, "openImagePicker error, msg: $msg")
                sendResultCode(defaultResultCode, callback, jsBridgeCall)
            }

            override fun notImplemented() {
                Log.d(tag, "notImplemented...")
            }
        })
    }

    /**
     * Releases per-page resources before the superclass detaches. It destroys voice input, cancels
     * any recording, dismisses the keyboard popup, clears the callback, and tears down the toolbar
     * for the current URL.
     */
    override fun onDetached(controller: WebViewController, params: Any?): Boolean {
        voiceInputHelper?.let {
            it.destroy()
            voiceInputHelper = null
        }
        recordHelper?.let {
            it.cancelRecording()
            recordHelper = null
        }

        // Reading value builds the popup if it was never created, so dismiss always has an
        // instance to act on.
        keyboardObserver.value.dismiss()
        keyboardCallback = null
        ToolbarManager.getInstance().onMobileDestroy(baseActivity.navigator.getUrl())
        return super.onDetached(controller, params)
    }

    /**
     * Resolves a web permission request. With no current activity it resolves with an empty list
     * and returns false. Otherwise it starts a permission request and returns true at once, and
     * the request is resolved later from the callback.
     */
    fun handlePermissionRequest(request: WebPermission): Boolean {
        val activity =FlutterEngineManager.getCurrentActivity() ?: run {
            Log.w("DocxApi", "permission request rejected for no activity.")
            request.resolve(emptyList(), false)
            return false
        }
        PermissionRequestHelper.requestPermissions(activity, request.permissions.toTypedArray()) { _ ->
            val granted = ArrayList<String>()
            if (PermissionUtils.isCameraGranted()) {
                granted.add("android.permission.CAMERA")
            }
            if (PermissionUtils.isAudioGranted()) {
                granted.add("android.permission.RECORD_AUDIO")
            }
            granted.addAll(PermissionUtils.getGrantedLocationPermissions())
            request.resolve(granted, false)
        }
        return true
    }
    /**
     * Registers this extension's permission handler as the request filter and commandChecker as
     * the method interceptor, then runs the superclass attach.
     */
    override fun onAttached(controller: WebViewController, params: Any?): Boolean {
        controller.requests.enableRequestFilters(
            permissionFilter = PermissionRequestFunction(this))

        controller.javascript.on(
            methodInterceptor = commandChecker)

        return super.onAttached(controller, params)
    }

    /**
     * The activity pause event pauses voice input, and the event still goes on to the superclass,
     * whose result is returned.
     */
    override fun onHandleMethod(method: String, arguments: Map<String, Any?>?, result: JsBridgeApi.JsBridgeResult): Boolean {
        if (method == "extension.event_activity_pause") {
            voiceInputHelper?.pause()
        }

        return super.onHandleMethod(method, arguments, result)
    }

    /**
     * Entry point for JS bridge calls. Only scheme jsbridge with package docx is handled here, and
     * any other pair returns false without reaching the superclass. Matched methods mostly return
     * true themselves. Unmatched methods, and branches that end without returning, go on to the
     * superclass call after the when.
     */
    override fun handleJsRequest(jsBridgeCall: JsBridgeCall, scheme: String?, pkgName: String?, method: String?, args: Array<String>?): Boolean {

        if((scheme == "jsbridge")
            && (pkgName == "docx")){

            when(method) {
                "startRecord" -> {
                    // Empty args skip this branch and reach the superclass handler.
                    if (args!!.isNotEmpty()) {
                        try {
                            val json = args[0]
                            val jsonObj = JSONObject(json)
                            val encode = jsonObj.optString("encode")
                            // limit is in seconds, with a default of 600, and is turned into
                            // milliseconds: 30 becomes 30000.
                            val limit = jsonObj.optLong("limit", 600) * 1000 // 默认10分钟
                            val callback = jsonObj.optString("callback")

                            if (recordHelper == null) {
                                recordHelper = JsAudioBridge(this)
                            }
                            // The bridge call is replaced on every start, so results go to the
                            // latest caller.
                            recordHelper!!.callback = jsBridgeCall
                            // Only the native encoding starts a recording. Any other value,
                            // including a missing one, gets a failure reply on the callback.
                            if ("native" == encode) {
                                recordHelper!!.startRecording(limit, callback)
                            } else {
                                recordHelper!!.sendFailure(callback)
                            }
                        } catch (t: Throwable) {

                        }
                        return true
                    }
                }

                "stopRecord" -> {
                    try {
                        // With no helper this does nothing. Errors are swallowed, and the call is
                        // always reported as handled.
                        recordHelper?.stopRecording()
                    } catch (t: Throwable) {

                    }
                    return true

                }

                "voiceInputSetup" -> {
                    // A call with more than one argument is accepted but ignored. The helper is
                    // created and initialised only once until onDetached clears it.
                    if (args!!.size > 1) {
                        return true
                    }

                    if (voiceInputHelper == null) {
                        voiceInputHelper = VoiceInputHelper()
                        voiceInputHelper!!.init()
                    }
                    return true

                }

                "voiceInputStart" -> {
                    // The start is ignored when extra arguments are given or setup has not run.
                    // With exactly one argument the result of startRecognize is returned; with
                    // none, or if parsing fails, the call is simply reported as handled.
                    if (args!!.size > 1) {return true}

                    val helper = voiceInputHelper?:return true

                    // The bridge call is stored on the helper before recognition starts.
                    helper.vassal = jsBridgeCall
                    if (args.size == 1) {
                        try {
                            val json = args[0]
                            val jsonObj = JSONObject(json)
                            val callback = jsonObj.optString(callbackKey)
                            return voiceInputHelper!!.startRecognize(callback)
                        } catch (t: Throwable) {

                        }
                    }
                    return true

                }

                "voiceInputStop" -> {
                    // Stop acts only when setup created a helper and at most one argument is
                    // given.
                    if (voiceInputHelper != null) {
                        if (args!!.size > 1) {return true}

                        voiceInputHelper!!.stop()
                    }
                    return true

                }
                "requestPermissions" ,
                "importFile" ->{
                    // These methods are left entirely to the superclass.
                    return super.handleJsRequest(jsBridgeCall, scheme, pkgName, method, args)
                }

                "getDeviceInfo" ->{
                    try {
                        // The callback is read with get and a cast, so a missing or non-string
                        // callback throws and is logged by the catch.
                        if (args!!.size == 1) {
                            val json = args[0]
                            val jsonObj = JSONObject(json)
                            val callback = jsonObj.get(callbackKey) as String
                            if (callback.isNotEmpty()) {

                                // The device info map is converted to a JSON object and nested
                                // under deviceInfo.
                                val deviceInfo = JSONObject(SystemInfo.getDeviceInfo() as Map<*, *>)
                                val ret = JSONObject().apply {
                                    put("deviceInfo", deviceInfo)
                                }

                                jsBridgeCall.sendCallbackArgs(callback, ret.toString())
                            }
                        }
                    } catch (e: Exception) {
                        LogHelper.logDebug(tag, 1, "docx getDeviceInfo error:$e")
                    }

                    return true
                }

                "refresh" ,
                "detailLog" -> {
                    return super.handleJsRequest(jsBridgeCall, scheme, pkgName, method, args)
                }

                writeClipboardMethod -> {
                    // Other argument counts fall through to the superclass handler.
                    if (args!!.size == 1) {
                        handleWriteClipboard(args[0])
                        return true
                    }
                }

                readClipboardMethod -> {
                    if (args!!.size == 1) {
                       ClipboardReadState.readRequested = true
                        handleReadClipboard(args[0], jsBridgeCall)
                        return true
                    }
                }

                "closeDocsListLoadingAnim" -> {

                }

                "initToolbarConfig" -> {
                    // Builds a full toolbar from one JSON object. The first left button becomes
                    // primary, every parsed center button becomes secondary, the first right
                    // button becomes overflow, and each stylepanel entry becomes a panel keyed by
                    // name. Any missing required key aborts the whole config and is only logged;
                    // the call still returns true.
                    if(args!!.isNotEmpty()) {
                        kotlin.runCatching {
                            val json = args[0]
                            val obj = JSONObject(json)
                            val buttons = mutableListOf<String>()
                            val topBar = obj.getJSONObject("toolbar")
                            val panels = obj.getJSONArray("stylepanel")
                            val key = obj.getString("key")
                            val version = obj.optString("version", "")
                            val primaryButtons = mutableListOf<Widget>()
                            val leftButtons = topBar.getJSONObject("leftButton").getJSONArray("buttons")
                            if(leftButtons.length() > 0){
                                val button = leftButtons.getJSONObject(0)
                                val data = ConfigParser.parseToolbarButton(version, button)
                                data?.apply { primaryButtons.add(data) }
                            } else {
                                Log.d(tag, "initToolbarConfig error, invalid leftButtons")
                            }
                            val secondaryButtons = mutableListOf<Widget>()
                            // centerButton may be an object holding buttons, or an array whose
                            // first element holds them. Any other value leaves no secondary
                            // buttons.
                            val centerButtons: JSONArray? = when {
                                topBar["centerButton"] is JSONObject -> topBar .getJSONObject("centerButton") .getJSONArray("buttons")
                                topBar["centerButton"] is JSONArray -> topBar.getJSONArray("centerButton").getJSONObject(0).getJSONArray("buttons")
                                else -> null
                            }
                            if(centerButtons != null && centerButtons.length() > 0){
                                val count = centerButtons.length()
                                for(i in 0 until count){
                                    val button = centerButtons.getJSONObject(i)
                                    // Buttons that ConfigParser returns as null are skipped.
                                    val data = ConfigParser.parseToolbarButton(version, button)
                                    data?.apply {
                                        buttons.add(data.name)
                                        secondaryButtons.add(data)
                                    }
                                }
                            } else {
                                Log.d(tag, "initToolbarConfig error, invalid centerButtons")
                            }
                            val overflowButtons = mutableListOf<Widget>()
                            val rightButtons = topBar.getJSONObject("rightButton").getJSONArray("buttons")
                            if(rightButtons.length() > 0){
                                val button = rightButtons.getJSONObject(0)
                                val data = ConfigParser.parseToolbarButton(version, button)
                                data?.apply { overflowButtons.add(data) }
                            }
                            val map = mutableMapOf<String, Panel>()
                            val count = panels.length()
                            for(i in 0 until count){
                                val child = panels.getJSONObject(i)
                                val panel = ConfigParser.parsePanelEntry(version, child)
                                // A panel whose name repeats overwrites the earlier one, so the
                                // last entry wins.
                                panel?.apply { map[panel.name] = panel }
                            }
                            Log.d(tag, "lifecycle|initToolbarConfig:$obj")
                            val config = ToolbarManager.ToolbarConfig().apply {
                                this.primaryButtons = primaryButtons
                                this.secondaryButtons = secondaryButtons
                                this.overflowButtons = overflowButtons
                                this.stylePanels = map
                            }
                            ToolbarManager.getInstance().initToolbarConfig(config, key, version, baseActivity.shell.getContainer(), jsBridgeCall)
                        }.onFailure {
                            Log.printErrStackTrace(
                                tag,
                                it,
                                "lifecycle|initToolbarConfig failed, invalid parameter."
                            )
                        }
                    }
                    return true
                }

                "updateToolbarConfig" -> {
                    // Rebuilds the ordered button list as left, center, right. Left and right
                    // results are added even when parsing gives null, while null center results
                    // are dropped.
                    if(args!!.isNotEmpty()) {
                        kotlin.runCatching {
                            val json = args[0]
                            val obj = JSONObject(json)
                            val buttons = mutableListOf<Widget?>()
                            val version = obj.optString("version", "")
                            val topBar = obj.getJSONObject("toolbar")
                            val key = obj.getString("key")
                            val leftButtons = topBar.getJSONObject("leftButton").getJSONArray("buttons")
                            if(leftButtons.length() > 0){
                                val button = leftButtons.getJSONObject(0)
                                buttons.add(ConfigParser.parseToolbarButton(version, button))
                            }
                            // The array form is tried first. For the object form, getJSONObject
                            // throws when the key is missing, which lands in onFailure.
                            val centerButtons: JSONArray? = when {
                                topBar["centerButton"] is JSONArray -> (topBar["centerButton"] as JSONArray).getJSONObject(0).getJSONArray("buttons")
                                topBar.getJSONObject("centerButton") != null -> topBar.getJSONObject("centerButton").getJSONArray("buttons")
                                else -> null
                            }
                            // runCatching is inline, so this return leaves handleJsRequest itself
                            // with false when there are no center buttons, and no update is made.
                            if(centerButtons == null || centerButtons.length() == 0){
                                return false
                            }

                            val count = centerButtons.length()
                            for(i in 0 until count){
                                val button = centerButtons.getJSONObject(i)
                                val data = ConfigParser.parseToolbarButton(version, button)
                                data?.apply { buttons.add(data) }
                            }

                            val rightButtons = topBar.getJSONObject("rightButton").getJSONArray("buttons")
                            if(rightButtons.length() > 0){
                                val button = rightButtons.getJSONObject(0)
                                buttons.add(ConfigParser.parseToolbarButton(version, button))
                            }

                            Log.d(tag, "updateToolbarConfig")
                            ToolbarManager.getInstance().updateToolbarButton(buttons, key, baseActivity.shell.getContainer(), jsBridgeCall)
                        }.onFailure {
                            Log.printErrStackTrace(
                                tag,
                                it,
                                "lifecycle|updateToolbarConfig failed, invalid parameter."
                            )
                        }
                    }
                    return true
                }

                "updateStylePanelConfig" -> {
                    // The whole argument object is parsed as a single panel entry. If parsing
                    // gives null, the manager receives an empty map.
                    if(args!!.isNotEmpty()) {
                        kotlin.runCatching {
                            val json = args[0]
                            val jsonObj = JSONObject(json)
                            Log.d(tag, "updateStylePanelConfig")
                            val key = jsonObj.getString("key")
                            val version = jsonObj.optString("version", "")
                            val panels = mutableMapOf<String, Panel>()
                            val panel = ConfigParser.parsePanelEntry(version, jsonObj)
                            panel?.apply { panels[panel.name] = panel }
                            ToolbarManager.getInstance().updateStylePanelButton(panels, key, baseActivity.shell.getContainer(), jsBridgeCall)
                        }.onFailure {
                            Log.printErrStackTrace(
                                tag,
                                it,
                                "lifecycle|updateStylePanelConfig invalid parameter."
                            )
                        }
                    }
                    return true
                }

                "setNativeToolbarShow" -> {
                    // The three show/hide handlers share one pattern. Each reads key and show
                    // (plus name for panels), calls ToolbarManager with the shell container and
                    // bridge call, and logs any missing or mistyped field without replying.
                    if(args!!.isNotEmpty()) {
                        kotlin.runCatching {
                            val json = args[0]
                            val jsonObj = JSONObject(json)
                            val key = jsonObj.getString("key")
                            val isShow = jsonObj.getBoolean("show")
                            Log.d(tag, "setNativeToolbarShow:$isShow")
                            ToolbarManager.getInstance()?.setNativeToolbarShow(isShow, key, baseActivity.shell.getContainer(), jsBridgeCall)
                        }.onFailure {
                            Log.printErrStackTrace(
                                tag,
                                it,
                                "lifecycle|setNativeToolbarShow failed, invalid parameter."
                            )
                        }
                    }
                    return true
                }

                "setNativePanelShow" -> {
                    if(args!!.isNotEmpty()) {
                        kotlin.runCatching {
                            val json = args[0]
                            val jsonObj = JSONObject(json)
                            val isShow = jsonObj.getBoolean("show")
                            val panelName = jsonObj.getString("name")
                            val key = jsonObj.getString("key")
                            Log.d(tag, "setNativePanelShow:$isShow panelName:$panelName")
                            ToolbarManager.getInstance()?.setNativePanelShow(isShow, panelName, key, baseActivity.shell.getContainer(), jsBridgeCall)
                        }.onFailure {
                            Log.printErrStackTrace(
                                tag,
                                it,
                                "lifecycle|setNativePanelShow failed, invalid parameter."
                            )
                        }
                    }
                    return true
                }

                "setNativeToolbarShadowShow" -> {
                    if(args!!.isNotEmpty()){
                        kotlin.runCatching {
                            val json = args[0]
                            val jsonObj = JSONObject(json)
                            val isShow = jsonObj.getBoolean("show")
                            val key = jsonObj.getString("key")
                            Log.d(tag, "setNativeToolbarShadowShow:$isShow")
                            ToolbarManager.getInstance()?.setNativeToolbarShadowShow(isShow, key, baseActivity.shell.getContainer(), jsBridgeCall)
                        }.onFailure {
                            Log.printErrStackTrace(
                                tag,
                                it,
                                "lifecycle|setNativeToolbarShadowShow failed, invalid parameter."
                            )
                        }
                    }
                    return true
                }

                "requestFocus" -> {
                    // Reports whether the view controller is ready, as the string true or false,
                    // to the page callback.
                    val isFocused = baseActivity.viewController.isReady()
                    Log.d(tag, "webView focused $isFocused")
                    // args is shadowed here by the parsed first argument, and the callback name is
                    // read from it.
                    val args = args.parseFirstJsonArg { e  ->
                            Log.w(tag, "focus args decode failed", e)
                    }
                    val callback = args?.let {
                        args.get(callbackKey) as String?
                    }
                    if(callback != null) {
                        // The result is sent through executeCallback rather than jsBridgeCall, the
                        // same route keyboardListener uses.
                        executeCallback(callback, mutableListOf(isFocused.toString()))
                        return true
                    }
                    Log.w(tag, "get focus callback failed")
                    return true

                }

                "setSoftKeyboardVisibilityCallback" -> {
                    // Reading value creates the popup now, with keyboardListener attached, even
                    // before a callback name is stored.
                    keyboardObserver.value
                    Log.d(tag, "keyboard observer init done")

                    val args = args.parseFirstJsonArg { e ->
                            Log.w(tag, "args decode failed", e)
                    }
                    val callback = args?.let { args.get(callbackKey) as String? }
                    if (callback != null) {
                        Log.d(tag, "keyboard callback from h5 $callback")
                        // A later call replaces the stored callback, so only one page function is
                        // notified.
                        keyboardCallback = callback
                        return true
                    }
                    Log.w(tag, "get callback failed")
                    return true
                }

                "checkAppInstall" -> {
                    // appType selects the entry passed to SystemInfo.getAppInfoByIndex, and its
                    // string form is sent as the callback argument. This branch has no return, so
                    // the superclass handler is called afterwards as well.
                    if(!args.isNullOrEmpty()) {
                        val json = args[0]
                        val jsonObj = JSONObject(json)
                        val appType = jsonObj.get("appType") as Int
                        val callback = jsonObj.get(callbackKey) as String
                        val installInfo = SystemInfo.getAppInfoByIndex(appType).toString()
                        Log.d(tag, "checkAppInstall:, $appType, $installInfo")
                        if(callback.isNotEmpty()) {
                            jsBridgeCall.sendCallbackArgs(callback, installInfo)
                        }
                    }
                }

                "multipleImagePicker" -> {
                    Log.d(tag, "multipleImagePicker...")
                    args?.let {
                        val json = args.firstOrNull()
                        if (json != null) {
                            val obj = JSONObject(json)
                            // optInt gives 0 when max_count is missing.
                            val maxCount = obj.optInt("max_count")
                            val callback = obj.optString("callback")
                            openImagePicker(maxCount, callback, jsBridgeCall)
                        }
                    }
                    return true
                }

                "getLocalServer" -> {
                    // Replies with the local edit server as host:port under data; a host h with
                    // port 80 gives h:80. Any failure is logged and the call is still reported as
                    // handled.
                    kotlin.runCatching {
                        args?.let {
                            args.firstOrNull()?.let {
                                JSONObject(it).let {
                                    val callback = it.optString(callbackKey)
                                    val result = JSONObject()
                                    with(LocalEditSDK.localServer) { result.put("data" ,"${host}:${port}") }
                                    jsBridgeCall.sendCallbackArgs(callback, result.toString())
                                }
                            }

                        }
                    }.onFailure {
                        Log.printErrStackTrace(
                            tag,
                            it,
                            "getLocalServer failed"
                        )
                    }
                    return true
                }

                "readyToPrint" -> {
                    // The four print methods are delegated to the handlers above, which send their
                    // own replies. Each branch reports the call as handled.
                    handleReadyToPrint(args, jsBridgeCall)
                    return true
                }

                "printTempFile" -> {
                    handlePrintTempFile(args, jsBridgeCall)
                    return true
                }

                "printImageFile" -> {
                    handlePrintImageFile(args, jsBridgeCall)
                    return true
                }

                "printSingleImage" -> {
                    handlePrintSingleImage(args, jsBridgeCall)
                    return true
                }

                "getNavigationBarStatus"-> {
                    // Replies with the navigation mode, gesture bar flag and bar value from
                    // NavigationBarHelper. A missing callback key throws and is only logged.
                    try {
                        if (args!!.size == 1) {
                            val json = args[0]
                            val jsonObj = JSONObject(json)
                            val callback = jsonObj.get(callbackKey) as String
                            if (callback.isNotEmpty()) {
                                val ret = JSONObject().apply {
                                    put("navigationMode", NavigationBarHelper.getNavMode())
                                    put("showGestureBar", NavigationBarHelper.isImmersive())
                                    put("navigationBarHeight", NavigationBarHelper.getBarRatio())
                                }

                                jsBridgeCall.sendCallbackArgs(callback, ret.toString())
                            }
                        }
                    } catch (e: Exception) {
                        LogHelper.logDebug(tag, 1, "docx getNavigationBarStatus error:$e")
                    }
                    return true
                }
            }
            // Reached by methods the when does not match and by branches that end without
            // returning.
            return super.handleJsRequest(jsBridgeCall, scheme, pkgName, method, args)
        } else {
            return false
        }

    }

    /**
     * Subscribed as docx.openCamera. It opens the file chooser of the current activity only when
     * that activity is a BaseActivity, and results go through ImageUrlCallback. The callback name
     * stays empty unless exactly one argument is given.
     */
    @SubscriberMethod.JsBridgeCallSubscribe(namespace = "docx", method = "openCamera", args = "args|jsBridgeCall")
    fun openCamera(args: Array<String>?, jsBridgeCall: JsBridgeCall) {
        val activity = FlutterEngineManager.getCurrentActivity() as? BaseActivity
        var callback = ""
        if (args?.size == 1) {
            val json = args!![0]
            callback = JSONObject(json).optString("callback")
        }
        activity?.getFileChooserHelper()?.openFile(
            activity,
            999,
            ImageUrlCallback(callback, jsBridgeCall)
        )
    }

    /**
     * Feeds a chooser result into the same chunked image stream as the picker. A path goes to
     * transformImages, a null path sends nothing, and a failure sends retcode 2.
     */
    private inner class ImageUrlCallback(private val callback: String, private val jsBridgeCall: JsBridgeCall) : FileChooserHelper.FileChooserCallback {
        override fun onPickSuccess(path: String?, sameSrc: Boolean) {
            if (path == null) return
            val paths = mutableListOf<String>()
            paths.add(path)
            transformImages(paths, callback, jsBridgeCall)
        }

        override fun onPickFailed() {
            Log.w(tag, "failed pick file.")
            sendResultCode(defaultResultCode, callback, jsBridgeCall)
        }
    }


    /**
     * Streams each image to the page from a new main-thread scope. A record with data is sent
     * through sendSyncCallback as its JSON chunk; a record without data sends its retcode through
     * sendResultCode. Completed records also log the time since that file's read began.
     */
    fun transformImages(paths: List<String>, callback: String, jsBridgeCall: JsBridgeCall) {
        MainScope().launch {
            val imageFlow = transformImagesInner(this, paths)
            for (record in imageFlow) {
                val result = record.retCode
                val json = record.data
                json?.let { jsBridgeCall.sendSyncCallback(callback, it) } ?: sendResultCode(result, callback = callback, jsBridgeCall = jsBridgeCall)

                if (record.completed) {
                    val duration = SystemClock.elapsedRealtime() - record.sendTime
                    Log.d(tag, "transformImageFile path:${record.path} duration:$duration")
                }
            }
        }
    }

    /**
     * Wraps the flow in a channel produced in the caller's scope, so transformImages can read it
     * with a for loop on the main dispatcher.
     */
    @ExperimentalCoroutinesApi
    suspend fun transformImagesInner(scope: CoroutineScope, paths: List<String>) : ReceiveChannel<ReportRecord> {
        return scope.produce { imageTransformFlow(paths, this@DocxApiExtension).collect { send(it) } }
    }

    /**
     * Sends a reply that holds only retcode, for example {"retcode":2}.
     */
    fun sendResultCode(i:Int, callback:String, jsBridgeCall: JsBridgeCall) {
        val result = JSONObject().apply {
            put("retcode", i)
        }
        jsBridgeCall.sendCallbackArgs(callback, result.toString())
    }

    /**
     * 直接通用权限申请方法
     */
    class PermissionRequestFunction(
        private val receiver: DocxApiExtension,
    ) : (WebPermission) -> Boolean {
        /**
         * Given to enableRequestFilters in onAttached. Each invocation delegates to
         * handlePermissionRequest and returns its boolean.
         */
        override fun invoke(permission: WebPermission): Boolean = receiver.handlePermissionRequest(permission)
    }

    /**
     * 构造接收打印结果回调对象，重写invoke(成功、失败均通过回调函数返回)。
     *
     * @param callback Docx前端提供的打印结果回调。
     * @property  startTime 记录打印任务的开始时间。
     */
    class PrintResultCallback(
        private val caller: JsBridgeCall,
        private val callback: String,
        private val startTime: Long,
        private val docId: String,
        private val options: JSONObject?,
    ) : (Boolean) -> Unit {

        /**
         * Passed to HtmlPrinter.printToPdf by handleReadyToPrint and invoked with the outcome of
         * the PDF render.
         */
        override fun invoke(success: Boolean) {
            onPrintResult(success)
        }

        /**
         * On success the page gets code 0, the render time is reported, and docId (the PDF path)
         * is printed with the requested orientation. On failure the page gets code 2 and the
         * duration is reported without a value.
         */
        private fun onPrintResult(success: Boolean) {
            if (success) {
                val jsonObject = JSONObject().apply {
                    put("code", 0)
                }
                caller.sendCallbackArgs(callback, jsonObject.toString())
                // The duration is wall-clock milliseconds since startTime: a start at 1000 and a
                // result at 3500 report 2500.
                FlutterEngineManager.getPluginR()?.reportWebViewToPdfDuration(System.currentTimeMillis() - startTime)
                (FlutterEngineManager.getPluginR()?.delegate as PrintDelegate?)?.printDocs(
                    docId,
                    mapOf(
                        "orientation" to options?.optString("orientation")
                    )
                )
            } else {
                val jsonObject = JSONObject().apply {
                    put("code", 2)
                    put("msg", "打印流程失败")
                }
                caller.sendCallbackArgs(callback, jsonObject.toString())
                FlutterEngineManager.getPluginR()?.reportWebViewToPdfDuration()
            }
        }
    }

    // 按缓冲区大小分片读取图片文件，以Base64逐片发送
    private fun imageTransformFlow(
        filePaths: List<String>,
        docxApi: DocxApiExtension,
    ): Flow<ReportRecord> = channelFlow {
        // File reading runs on the IO dispatcher. channelFlow allows send to be called from this
        // other context.
        withContext(Dispatchers.IO) {
            // Files are handled in list order, each with its own sendTime and with patchId
            // counting from 0.
            for (index in 0 until filePaths.size) {
                val sendTime = SystemClock.elapsedRealtime()
                val filePath = filePaths[index]
                try {
                    BufferedInputStream(FileInputStream(filePaths[index])).use { inputStream ->
                        val data = ByteArray(docxApi.bufferSize)
                        var mTmpLen = 0
                        var patchId = 0
                        var completd = false
                        val extension = FileNameUtil.getExtensionWithoutPoint(filePath).lowercase()
                        // read returns up to bufferSize bytes and may return fewer. mTmpLen keeps
                        // the count actually read, and the loop ends when read returns -1.
                        while (inputStream.read(data).also { mTmpLen = it } != -1) {
                            // A chunk counts as complete when available reports nothing left after
                            // the read. With full reads, a file of two and a half buffers gives
                            // patches 0, 1 and 2, and only patch 2 is marked completed.
                            completd = inputStream.available() <= 0
                            // Only the final chunk is trimmed to a copy; other chunks pass the
                            // shared buffer. Either way, encodeToString encodes only the first
                            // mTmpLen bytes.
                            val sendData = if (completd) {
                                data.copyOfRange(0, mTmpLen)
                            } else {
                                data
                            }
                            val encodeData = Base64.encodeToString(sendData, 0, mTmpLen, Base64.DEFAULT)
                            // isAllCompleted is true only on the completed chunk of the last file,
                            // which marks the end of the whole batch.
                            val isAllCompleted = completd && index == filePaths.size - 1
                            val imageData = JSONObject().apply {
                                put("retcode", docxApi.lastResultCode)
                                put("fileId", filePath)
                                put("patchId", patchId)
                                put("data", encodeData)
                                put("extension", extension)
                                put("completed", completd)
                                put("sendTime", sendTime)
                                put("isAllCompleted", isAllCompleted)
                            }
                            // The record carries the JSON text as data, so transformImages sends
                            // it as a chunk rather than as a result code.
                            val transformData = ReportRecord(
                                path = filePath,
                                retCode = docxApi.lastResultCode,
                                data = imageData.toString(),
                                sendTime = sendTime,
                                completed = completd,
                            )
                            send(transformData)
                            Log.d(
                                docxApi.tag,
                                "transformImageFile fileId:${filePath}, patchId:$patchId, extension:$extension, completed:$completd, isAllCompleted:$isAllCompleted",
                            )
                            patchId++
                        }
                    }
                } catch (e: FileNotFoundException) {
                    // A missing or unreadable file sends one completed record with code 2 and no
                    // data, which transformImages turns into {retcode:2}. Processing then moves on
                    // to the next file. An IOException after some chunks were already sent still
                    // adds this record.
                    Log.e(docxApi.tag, "file isn't found: $filePath, exception: $e")
                    send(
                        ReportRecord(
                            filePath,
                            docxApi.defaultResultCode,
                            null,
                            sendTime,
                            true,
                        ),
                    )
                } catch (e: IOException) {
                    Log.e(docxApi.tag, "io exception: $filePath, exception: $e")
                    send(
                        ReportRecord(
                            filePath,
                            docxApi.defaultResultCode,
                            null,
                            sendTime,
                            true,
                        ),
                    )
                }
            }
            // Closes the channel once every file has been handled, which ends the consumer's loop
            // in transformImages.
            close()
        }
    }

    /**
     * Namespace this extension reports, matching the docx package accepted in handleJsRequest.
     */
    override val namespace: String get() = "docx"

}
