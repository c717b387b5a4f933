/*
 * Connects a Flutter method channel named "login" to native SDK sign-in flows for the "qq",
 * "wechat" and "wxwork" types, and also handles logout, ticket updates and a few helper calls. A
 * "login" call stores its Flutter Result in loginResult and starts an SDK request. The matching
 * response path (handleWxAuthResp, handleWwAuthResp or qqLoginListener) later replies through
 * sendResult and clears loginResult. The host must supply the SDK objects, the activity and the
 * listener through the public setters before those flows can succeed. A main-thread Handler fires
 * onDidCancel when a scheduled timeout passes with no response.
 */
package login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.qq.e.tg.TangramUtil
import com.qq.gdt.action.ActionUtils
import com.tencent.connect.common.Constants
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.smtt.sdk.CookieManager
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWAuthMessage
import app.common.AppConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONObject
import garlaria.plugin.GarlaRiaPlugin
import widget.WidgetPlugin
import java.lang.ref.WeakReference

@SuppressLint("MissingPermission")
class LoginPlugin : FlutterPlugin, MethodCallHandler {

    companion object {
        enum class ErrorCode(val code: Int) {
            /**
             * startQqLogin reports this value as internalErrorCode when it finds no live activity;
             * 0x000A0001 is 655361 in decimal.
             */
            ERR_ACTIVITY_IS_NULL(0x000A0001);
        }
    }

    /**
     * Records which flow is in progress so forceEndAuthIfNeeded can choose between cancelling,
     * scheduling a timeout or doing nothing; logout sets it back to OTHER.
     */
    enum class LoginType2 {
        WW,  // 企业微信
        WX,  // 个人微信
        QQ,
        OTHER;
    }

    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    /**
     * wxApi and wwApi are filled only by setWxApi and setWwApi. While one is null, its type is
     * left out of getAvailableLoginTypes and the matching start method sends no request.
     */
    private var wxApi: IWXAPI? = null
    private var wwApi: IWWAPI? = null
    private var wwAuthReq: WWAuthMessage.Req? = null
    /**
     * Assigned only in initQqOpenSdk when the feature flag is on, so startQqLogin checks
     * isInitialized before using it.
     */
    private lateinit var qqOpenAPI: Tencent

    /**
     * The weak reference does not keep the activity alive, so get() can return null once the
     * activity has been destroyed.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Holds the reply for the login that is in progress. A null value means no login is waiting,
     * and the response handlers then return early.
     */
    private var loginResult: MethodChannel.Result? = null

    /**
     * Counts resend attempts for the "wxwork" flow. It is reset to 0 each time that flow starts
     * and after the final failure.
     */
    private var wwLoginSendCount = 0
    private var loginType: LoginType2 = LoginType2.OTHER

    private var startTime: Long = -1
    private var endTime: Long = -1

    private var version = "1.0"

    private var forceWebQRLogin = false

    /**
     * Appending the hex identity hash lets log lines from different plugin instances be told
     * apart.
     */
    private val logTag = "LoginPlugin-${Integer.toHexString(hashCode())}"

    var ticket: Map<String, Any>? = null

    interface TicketListener {
        fun onTicketChanged(ticket: Map<String, Any>?)
    }

    /**
     * Receives the new ticket map on "updateTicket" and receives null on logout.
     */
    private var ticketListener: TicketListener? = null

    fun setTicketListener(listener: TicketListener?) {
        ticketListener = listener
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The application context must be stored before initQqOpenSdk, because createInstance
        // reads it.
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "login"
        )
        channel.setMethodCallHandler(this)

        initQqOpenSdk()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the call handler is detached here; the SDK objects and any pending loginResult stay
        // in place.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getAvailableLoginTypes" -> result.success(getAvailableLoginTypes())
            "login" -> {
                startLogin(call, result)

                // Widgets are reset as soon as the login starts, before any SDK response arrives.
                WidgetPlugin.resetWidgets()
            }
            "logout" -> {
                logout()
                WidgetPlugin.resetWidgets()

                result.success(true)
            }
            "updateTicket" -> {
                // applyTicket dereferences this map with !!, so this branch needs non-null map
                // arguments.
                ticket = call.arguments as Map<String, Any>?
                applyTicket(ticket)

                ticketListener?.onTicketChanged(call.arguments as Map<String, Any>?)

                WidgetPlugin.resetWidgets()

                result.success(true)
            }
            "forceWebQRLogin" -> {
                val map = call.arguments as Map<String, Any>?
                forceWebQRLogin = map?.get("forceWebQRLogin") as Boolean? ?: false
                result.success(null)
            }
            "getEncryptUserData" -> {
                val param = call.arguments as String?
                val encryptData = TangramUtil.encryptUserData(param) ?: ""
                result.success(encryptData)
            }
            "loginFinished" -> {
                val map = call.arguments as Map<String, Any>?
                val type = (map?.get("ticket") as Map<String, Any>?)?.get("type")?.toString()
                val isSuccess = map?.get("isSuccess") as Boolean? ?: false
                ActionUtils.onLogin(type, isSuccess)
            }
        }
    }

    fun setWwApi(api: IWWAPI, req: WWAuthMessage.Req) {
        this.wwApi = api
        this.wwAuthReq = req
    }

    fun setWxApi(api: IWXAPI) {
        wxApi = api
    }

    fun setActivity(activity: WeakReference<Activity>) {
        activityRef = activity
    }

    fun setVersion(version: String) {
        this.version = version
    }

    /**
     * "qq" and "tim" are always listed. For example, if wxApi is null and the work app is
     * installed, the list is ["qq", "tim", "wxwork"].
     */
    private fun getAvailableLoginTypes() = arrayListOf<String>().apply {
        add("qq")
        add("tim")
        if (wxApi?.isWXAppInstalled == true) {
            add("wechat")
        }
        if (wwApi?.isWWAppInstalled == true) {
            add("wxwork")
        }
    }

    private fun applyTicket(ticket: Map<String, Any>?) {
        Log.d(logTag, "getWxWorkNick login type = ${ticket!!["type"]}")
        // The session key is forwarded only for "wxwork" tickets that have a sessionKey, and it
        // must be a String or the cast throws.
        if ("wxwork" == ticket["type"] && ticket["sessionKey"] != null) {
            wwApi?.setSessionKey(ticket["sessionKey"] as String)
            wwApi?.initOpenData { code, msg ->
                Log.d(logTag, "InitOpenDataCallBack var1= $code   var2 = $msg")
            }
        }
    }

    private fun startLogin(call: MethodCall, result: Result) {
        // Clears any timeout left from an earlier attempt so it cannot fire onDidCancel during
        // this new login.
        cancelTimeout()

        // The arguments must be a map whose "type" value is a String; otherwise the cast throws
        // before any reply is sent.
        val loginType = (call.arguments as Map<String, Any>)["type"] as String
        when (loginType) {
            "qq" -> {
                startQqLogin(result)
                this.loginType = LoginType2.QQ
            }
            "wechat" -> {
                startWxLogin(result)
                this.loginType = LoginType2.WX
            }
            "wxwork" -> {
                wwLoginSendCount = 0
                startWwLogin(result)
                this.loginType = LoginType2.WW
            }
            else -> {
                // loginResult is set only long enough for sendResult to reply with errorCode 1,
                // then it is cleared so no handler can answer this call again.
                loginResult = result
                sendResult(
                    mapOf(
                        "type" to (call.arguments as Map<String, Any>)["type"],
                        "errorCode" to 1,
                        "errorMsg" to "不支持该登录方式"
                    )
                )
                loginResult = null
            }
        }
    }

    /**
     * Clears timeout, login type, the listener's ticket and web-view cookies, but leaves any
     * pending loginResult untouched.
     */
    fun logout() {
        cancelTimeout()
        loginType = LoginType2.OTHER
        ticketListener?.onTicketChanged(null)

        // clear cookies for web views
        CookieManager.getInstance().removeAllCookies(null)
    }

    /**
     * Runs as the callback passed to sendMessage in startWwLogin. errCode 0 replies with the auth
     * code, 1 only notifies Dart through onDidCancel and keeps loginResult set, and any other
     * value replies with errorCode -100 plus the SDK code and message.
     */
    private fun handleWwAuthResp(it: BaseMessage) {
        Log.d(logTag, "handleWWAuthResp")
        cancelTimeout()
        if (loginResult == null) {
            Log.e(logTag, "handleWWAuthResp: loginRes=null")
            return
        }
        if (it !is WWAuthMessage.Resp) {
            return
        }
        when (it.errCode) {
            1 -> {
                Log.d(logTag, "handleWWAuthResp: cancelled")
                onDidCancel()
            }
            0 -> {
                Log.d(logTag, "handleWWAuthResp: login success")
                sendResult(
                    mapOf(
                        "type" to "wxwork",
                        "code" to it.code
                    )
                )
                loginResult = null
            }
            else -> {
                Log.e(logTag, "handleWWAuthResp: login failed, err=${it.errCode}")
                sendResult(
                    mapOf(
                        "type" to "wxwork",
                        "errorCode" to -100,
                        "internalErrorCode" to it.errCode,
                        "errorMsg" to it.errMsg
                    )
                )
                loginResult = null
            }
        }
    }

    /**
     * Called by the host with the SDK response. The cast requires a SendAuth.Resp. Unlike the
     * "wxwork" path, a user cancel here replies with errorCode 2, and loginResult is cleared after
     * every branch.
     */
    fun handleWxAuthResp(it: BaseResp) {
        if (loginResult == null) {
            Log.e(logTag, "handleWXAuthResp: loginRes=null")
            return
        }
        it as SendAuth.Resp
        when (it.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Log.d(logTag, "handleWXAuthResp: cancelled")
                sendResult(
                    mapOf(
                        "type" to "wechat",
                        "errorCode" to 2,
                        "errorMsg" to "user cancelled"
                    )
                )
            }
            BaseResp.ErrCode.ERR_OK -> {
                Log.d(logTag, "handleWXAuthResp: login success")
                sendResult(
                    mapOf(
                        "type" to "wechat",
                        "code" to it.code
                    )
                )
            }
            else -> {
                Log.e(logTag, "handleWXAuthResp: login failed, err=${it.errCode}")
                sendResult(
                    mapOf(
                        "type" to "wechat",
                        "errorCode" to -100,
                        "internalErrorCode" to it.errCode,
                        "errorMsg" to it.errStr
                    )
                )
            }
        }

        loginResult = null
    }

    fun initQqOpenSdk() {
        // When the flag is disabled, qqOpenAPI stays uninitialized, and startQqLogin then replies
        // with errorCode -100.
        if (!AppConfig.FeatureFlags.isEnabled()) {
            return
        }

        Log.d(logTag, "initQQOpenSDK")
        // The permission flag is set before createInstance is called.
        Tencent.setIsPermissionGranted(true)
        qqOpenAPI = Tencent.createInstance("YOUR_QQ_APP_ID", context, "com.tencent.docs.share.fileprovider")
        Log.d(logTag, "init qqOpenAPI: $qqOpenAPI")
    }

    fun setTimeRange(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }

    /**
     * Created lazily on the main looper. It turns MSG_AUTH_RESP_END into onDidCancel, and it
     * returns true for every message so each one counts as handled.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                MSG_AUTH_RESP_END -> {
                    onDidCancel()
                }
            }
            true
        }
    }

    fun scheduleTimeout() {
        // Removing pending messages first keeps at most one timeout queued; it fires after 3000
        // ms.
        handler.removeMessages(MSG_AUTH_RESP_END)
        handler.sendEmptyMessageDelayed(MSG_AUTH_RESP_END, 3000)
    }

    private fun cancelTimeout() {
        handler.removeMessages(MSG_AUTH_RESP_END)
    }

    /**
     * Only cancels the timeout; it does not schedule a new one.
     */
    fun resetTimeout() {
        cancelTimeout()
    }

    /**
     * Does nothing when no login is pending or the flow is QQ. A WX login is cancelled at once. A
     * WW login gets the 3-second timeout, which handleWwAuthResp cancels if a response arrives
     * first.
     */
    fun forceEndAuthIfNeeded(handler: Handler) {
        if (loginResult == null) {
            return
        }
        if (loginType == LoginType2.QQ) {
            return
        }
        Log.d(logTag, "forceEndWxAuthRespIfNeeded")
        if (loginType != LoginType2.WW) {
            onDidCancel()
        } else {
            scheduleTimeout()
        }
    }

    /**
     * 点击qq登录
     */
    private fun startQqLogin(result: Result) {
        Log.d(logTag, "qqLogin: ")
        loginResult = result

        // If the activity is missing, the error reply goes through loginResult directly, and
        // loginResult is not cleared on this path.
        val activity = activityRef?.get()

        if (activity == null) {
            Log.e(logTag, "qqLogin: activity is null")
            loginResult?.success(
                mapOf(
                    "type" to "qq",
                    "errorCode" to -100,
                    "internalErrorCode" to ErrorCode.ERR_ACTIVITY_IS_NULL.code,
                    "errorMsg" to "登录失败"
                )
            )
            return
        }

        if (!::qqOpenAPI.isInitialized) {
            Log.e(logTag, "qqLogin: qqOpenAPI is not initialized")
            sendResult(
                mapOf(
                    "type" to "qq",
                    "errorCode" to -100,
                    "errorMsg" to "登录失败"
                )
            )
            loginResult = null
            return
        }

        // The remote config value defaults to false, and it is null when getDelivery() returns
        // null.
        val accountLoginEnable = GarlaRiaPlugin.getDelivery()?.getBoolConfig("appAccountLoginEnableForAndroid", false)
        activity.intent.putExtra("KEY_FORCE_QR_LOGIN", forceWebQRLogin)
        Log.d(logTag, "start qq open login accountLoginEnable: $accountLoginEnable, forceWebQRLogin: $forceWebQRLogin")
        // The last argument is false only when account login is enabled and QR login is not
        // forced. For example, enable=true and force=false gives false, while force=true or a null
        // config gives true. The outcome reaches qqLoginListener.
        val loginRet = qqOpenAPI.login(activity, "all,server_side", qqLoginListener, !(accountLoginEnable == true && !forceWebQRLogin))
        Log.d(logTag, "start qq open login result: $loginRet")
    }

    /**
     * 点击微信登录
     */
    private fun startWxLogin(result: Result) {
        Log.d(logTag, "wxLogin: ")
        // With no wxApi, nothing happens and loginResult is not set.
        wxApi?.let {
            loginResult = result

            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state field carries the hex identity hash of this plugin instance.
            req.state = Integer.toHexString(hashCode())

            val sendReq = it.sendReq(req)
            // When sendReq returns false, the reply goes out immediately, and internalErrorCode
            // holds the Boolean false rather than a number.
            if (!sendReq) {
                Log.e(logTag, "wxLogin: sendReq failed")
                sendResult(
                    mapOf(
                        "type" to "wechat",
                        "errorCode" to -100,
                        "internalErrorCode" to sendReq,
                        "errorMsg" to "登录失败 wxAPI.sendReq失败"
                    )
                )
                loginResult = null
            }
        }
    }

    /**
     * 点击企业微信登录
     */
    private fun startWwLogin(result: Result) {
        Log.d(logTag, "wwLogin: ")
        loginResult = result
        wwApi?.let {
            // A failed send is retried recursively while wwLoginSendCount is below 2, which gives
            // three attempts in total. The trace is: count 0 fails and becomes 1, 1 fails and
            // becomes 2, then 2 fails, the count resets and an error is sent.
            if (!it.sendMessage(wwAuthReq) { handleWwAuthResp(it) }) {
                if (wwLoginSendCount < 2) {
                    Log.e(logTag, "wwLogin: wwLoginSendMsgCount = $wwLoginSendCount")
                    wwLoginSendCount += 1
                    startWwLogin(result)
                    return
                }
                wwLoginSendCount = 0
                Log.e(logTag, "wwLogin: sendMessage failed")
                sendResult(
                    mapOf(
                        "type" to "wxwork",
                        "errorCode" to -100,
                        "errorMsg" to "登录失败 wwAPI.sendMessage 发送失败"
                    )
                )
                loginResult = null
            }
        }
    }

    /**
     * Only notifies Dart; it never replies to loginResult.
     */
    private fun onDidCancel() {
        Log.d(logTag, "onDidCancel")
        channel.invokeMethod("onDidCancel", null)
    }

    /**
     * onComplete replies with the access_token as "code" only when the response is a JSONObject,
     * and it ignores any exception. onError and onCancel call onDidCancel and then reply, while
     * onWarning only calls onDidCancel.
     */
    private val qqLoginListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            Log.d(logTag, "qqOpen login onComplete")
            try {
                if (response is JSONObject) {
                    sendResult(
                        mapOf(
                            "type" to "qq",
                            "code" to response.optString("access_token")
                        )
                    )
                    loginResult = null
                }
            } catch (e: Exception) {
            }
        }

        override fun onError(err: UiError?) {
            onDidCancel()

            sendResult(
                mapOf(
                    "type" to "qq",
                    "errorCode" to -100,
                    "internalErrorCode" to err?.errorCode,
                    "errorMsg" to err?.errorMessage,
                    "errorDetail" to err?.errorDetail
                )
            )
            loginResult = null

            Log.e(logTag, "qqOpen login onError: $err")
        }

        override fun onCancel() {
            onDidCancel()

            sendResult(
                mapOf(
                    "type" to "qq",
                    "errorCode" to 2,
                    "errorMsg" to "user cancelled"
                )
            )
            loginResult = null

            Log.d(logTag, "qqOpen login onCancel")
        }

        override fun onWarning(errCode: Int) {
            onDidCancel()

            Log.d(logTag, "qqOpen login onWarning: $errCode")
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(
            logTag,
            "onActivityResult requestCode:$requestCode resultCode:$resultCode data: $data"
        )
        // Only login request codes are forwarded to the SDK, and the listener argument passed is
        // null.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(
                requestCode,
                resultCode,
                data,
                null
            )
        }
    }

    /**
     * Does nothing when no login is pending. Any exception thrown by success is logged rather than
     * rethrown, and callers clear loginResult themselves afterwards.
     */
    fun sendResult(result: Any) {
        try {
            loginResult?.success(result)
        } catch (e: Exception) {
            Log.e(logTag, "loginRes.success exception: $e")
        }
    }
}

/**
 * The same message id is used by the handler, scheduleTimeout and cancelTimeout.
 */
const val MSG_AUTH_RESP_END = 1
