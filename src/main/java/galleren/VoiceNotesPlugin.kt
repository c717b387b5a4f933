/*
 * Connects a Flutter method channel with native screens in both directions. Construction registers
 * the plugin as the channel's handler and as BridgeHolder.invoker, so native code such as the
 * tracker set up in SdkInitializer reaches Flutter through call, which moves to the UI thread
 * before invokeMethod. Calls from Flutter arrive in onMethodCall, which reads the arguments as a
 * string-keyed map and picks a handler by method name. Most handlers save the user's id and token,
 * start an activity with extras or a test_doc scheme, and then answer the result. The activity and
 * channel fields are state shared by every handler.
 */
package galleren

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.evrovan.iot.voice.doc.business.detail.RecordDetailActivity
import com.evrovan.iot.voice.doc.business.record.PhoneRecordActivity
import com.evrovan.iot.voice.doc.ex.SystemFacade
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import com.evrovan.iot.voice.doc.repo.user.UserRepo
import com.tencent.mars.xlog.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import vip.RecordStore
import galleren.BridgeHolder.BridgeInvoker
import galleren.BridgeHolder.ResultCallback

/**
 * Flutter 与原生之间的方法通道
 */
class VoiceNotesPlugin(activity: Activity, messenger: BinaryMessenger)
    : MethodCallHandler, KoinComponent, BridgeInvoker {
    private var activity: Activity? = activity

    private var channel: MethodChannel? = null

    /**
     * Each construction overwrites BridgeHolder.invoker, so the most recently built plugin
     * receives all native-to-Flutter calls.
     */
    init {
        channel = MethodChannel(messenger, "plugins.flutter.io/sogou_voice_notes")
        channel!!.setMethodCallHandler(this)
        //设置 flutterBridge
        BridgeHolder.invoker = this
    }

    override fun call(method: String, arguments: Map<String, Any>?, resultCallback: ResultCallback?) {
        // invokeMethod runs on the main thread here even when call comes from a background
        // coroutine; when activity is null, the call is dropped without any reply.
        activity?.runOnUiThread {
            nativeCallFlutterMethod(method, arguments, resultCallback)
        }
    }

    /**
     * 原生端 --> Flutter端
     * 由 Native 端发起的调用，利用 channel 传输数据到 Flutter 端回传结果，以此实现 Native 调用 Flutter 方法
     */
    private fun nativeCallFlutterMethod(method: String, arguments: Map<String, Any>?, resultCallback: ResultCallback?) {
        channel?.invokeMethod(method, arguments, NativeCallResult(method, resultCallback))
    }

    /**
     * resultCallback only ever receives success values; on error or notImplemented it is never
     * invoked, and only a log line is written.
     */
    class NativeCallResult(val method: String, val resultCallback: ResultCallback?) : MethodChannel.Result {
        override fun success(result: Any?) {
            resultCallback?.onResult(result)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            Log.e("VoiceNotesMethodCall", "nativeCallFlutterMethod method $method errorCode $errorCode  errorMessage $errorMessage")
        }

        override fun notImplemented() {
            Log.e("VoiceNotesMethodCall", "nativeCallFlutterMethod method $method notImplemented")
        }
    }

    /**
     * Flutter端 --> 原生端
     * 由 Flutter 端发起的调用，利用 channel 传输数据到 native 端回传结果，以此实现 flutter 调用 native 方法
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Null arguments, or any exception while reading them, become an empty map, which the
        // handlers that check isEmpty treat as a request to refuse.
        val arguments = try {
            call.arguments<Map<String, Any>>() ?: emptyMap()
        } catch (e: Exception) {
            emptyMap<String, Any>()
        }
        // Unknown method names answer notImplemented; getAvailBlockSize is answered inline with
        // RecordStore.availBlockSize().
        when (call.method) {
            "callPhoneRecordToFront" -> callPhoneRecordToFront(result)
            "callRecordDetailToFront" -> callRecordDetailToFront(arguments, result)
            "gotoVoiceNoteMain" -> gotoVoiceNoteMain(arguments, result)
            "gotoTestRecordScheme" -> gotoTestRecordScheme(arguments, result)
            "gotoTestRecordDetailScheme" -> gotoTestRecordDetailScheme(arguments, result)
            "gotoRecordDetailActivity" -> gotoRecordDetailActivity(arguments, result)
            "deleteRecordFile" -> deleteRecordFile(arguments, result)
            "getAvailBlockSize" -> result.success(RecordStore.availBlockSize())
            else -> result.notImplemented()
        }
    }

    private fun gotoRecordDetailActivity(arguments: Map<String, Any>, result: MethodChannel.Result) {
        // Subtracting the accessToken key keeps the token out of the log while the other arguments
        // are still shown.
        Log.d("VoiceNotesMethodCall", "gotoRecordDetailActivity arguments ${arguments - "accessToken"}")
        if (arguments.isEmpty()) {
            Log.e("VoiceNotesMethodCall", "gotoRecordDetailActivity arguments is empty")
            result.success(false)
            return
        }

        // Each strict cast throws when its key is missing or holds another type; because
        // saveUserId runs before the later casts, the id may be saved even if the title or inTrash
        // cast then fails.
        val openId = arguments["openID"] as String
        val accessToken = arguments["accessToken"] as String
        saveUserId(openId, accessToken)
        val sessionId = arguments["fileId"] as String
        val title = arguments["title"] as String
        val inTrash = arguments["inTrash"] as Boolean
        val url = arguments["doc_url"] as String

        val intent = Intent(activity, RecordDetailActivity::class.java)
        intent.putExtra("intent_session_id", sessionId)
        intent.putExtra("intent_title", title)
        intent.putExtra("intent_inTrash", inTrash)
        intent.putExtra("intent_url", url)
        activity?.startActivity(intent)

        // true is answered right after startActivity is requested, without waiting for the screen
        // to open.
        result.success(true)
    }

    private fun deleteRecordFile(arguments: Map<String, Any>, result: MethodChannel.Result) {
        val fileId = arguments["fileId"] as String
        // Deletion runs on the IO dispatcher and the reply is sent at once, so Flutter hears back
        // before the file is removed and never learns of a failure.
        GlobalScope.launch(Dispatchers.IO) {
            SessionFile.deleteFile(activity?.application!!, fileId)
        }
        result.success(null)
    }

    /**
     * 跳转到录音页面
     */
    private fun gotoVoiceNoteMain(arguments: Map<String, Any>, result: MethodChannel.Result) {
        if (arguments.isEmpty()) {
            Log.e("VoiceNotesMethodCall", "gotoVoiceNoteMain params is empty")
            return
        }

        Log.d("VoiceNotesMethodCall", "gotoVoiceNoteMain params ${arguments - "accessToken"}")
        val sessionId = arguments["fileId"] as String
        val title = arguments["title"] as String
        // maxTime must arrive as an Int; -1 leaves the maximum recording time unchanged, while any
        // other value, for example 300, becomes setMaxTime(300L).
        val maxTime = arguments["maxTime"] as Int
        if (maxTime != -1) {
            Log.d("VoiceNotesMethodCall", "跳转录音页面，命中后门，设置最大录音时间 $maxTime")
            SystemFacade.setMaxTime(maxTime.toLong())
        }

        val openId = arguments["openID"] as String
        val accessToken = arguments["accessToken"] as String
        saveUserId(openId, accessToken)

        val intent = Intent(activity, PhoneRecordActivity::class.java)
        intent.putExtra("intent_session_id", sessionId)
        intent.putExtra("intent_location", "")
        intent.putExtra("intent_title", title)
        activity?.startActivity(intent)

        result.success(null)
    }

    private fun saveUserId(openId: String, accessToken: String) {
        // Without a dispatcher the save runs on Dispatchers.Default and nobody waits for it, so
        // the activity started just after may open before the user id is stored.
        GlobalScope.launch {
            userRepo.saveUserId(openId, accessToken)
        }
    }

    private fun gotoTestRecordScheme(arguments: Map<String, Any>, result: MethodChannel.Result) {
        if (arguments.isEmpty()) {
            Log.e("VoiceNotesMethodCall", "gotoTestRecordScheme params is empty")
            result.success(false)
            return
        }

        // These are read without casts, so missing keys do not throw; a missing fileId appears as
        // the text "null" in the scheme.
        val sessionId = arguments["fileId"]
        val date = arguments["location"]
        val title = arguments["title"]
        // The location and title are encoded, so a "&", "#" or "%" in them stays part of the
        // value; absent keys render as "null".
        val scheme = "test_doc://doc/record?sessionId=$sessionId&location=${Uri.encode(date?.toString())}&title=${Uri.encode(title?.toString())}"
        Log.d("VoiceNotesMethodCall", "gotoTestRecordScheme url: $scheme")

        try {
            // When no activity handles the test_doc scheme, startActivity throws; the exception is
            // logged and the reply is still true.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
            activity?.startActivity(intent)
        } catch (e: Exception) {
            Log.e("VoiceNotesMethodCall", e.message)
        }

        result.success(true)
    }

    private fun gotoTestRecordDetailScheme(arguments: Map<String, Any>, result: MethodChannel.Result) {
        Log.d("VoiceNotesMethodCall", "gotoTestRecordDetailScheme params ${arguments - "accessToken"}")
        if (arguments.isEmpty()) {
            result.success(false)
            return
        }

        val sessionId = arguments["fileId"]
        val title = arguments["title"]
        val url = arguments["doc_url"]
        // Unlike fileId, title and doc_url, these three keys are cast strictly and throw when
        // absent.
        val inTrash = arguments["inTrash"] as Boolean
        val openId = arguments["openID"] as String
        val accessToken = arguments["accessToken"] as String
        saveUserId(openId, accessToken)

        // Only title goes through Uri.encode; sessionId, inTrash and url are inserted as their
        // plain string text.
        val scheme = "test_doc://doc/record_detail?sessionId=$sessionId&title=${Uri.encode(title?.toString())}&inTrash=$inTrash&url=$url"
        Log.e("VoiceNotesMethodCall", "gotoTestRecordDetailScheme url: $scheme")

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
            activity?.startActivity(intent)
        } catch (e: Exception) {
            Log.e("VoiceNotesMethodCall", e.message)
        }

        result.success(true)
    }

    /**
     * 拉起手机录音页面
     */
    private fun callPhoneRecordToFront(result: MethodChannel.Result) {
        val intent = Intent(activity, PhoneRecordActivity::class.java)
        // REORDER_TO_FRONT brings an existing PhoneRecordActivity in the task to the front instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        activity?.startActivity(intent)
        result.success(null)
    }

    /**
     * 跳转到录音详情页
     */
    private fun callRecordDetailToFront(arguments: Map<String, Any>, result: MethodChannel.Result) {
        Log.d("VoiceNotesMethodCall", "callRecordDetailToFront params $arguments")
        val intent = Intent(activity, RecordDetailActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // as? String turns a missing or non-string value into a null extra instead of throwing.
        intent.putExtra("key_intent_from_page", arguments["fromPage"] as? String)
        intent.putExtra("key_intent_title", arguments["title"] as? String)
        activity?.startActivity(intent)
        result.success(null)
    }

    /**
     * The lookup is deferred until saveUserId first reads it inside its coroutine, so the Koin
     * resolution happens on a background thread.
     */
    val userRepo: UserRepo by lazy {
        getKoin().get()
    }
}
