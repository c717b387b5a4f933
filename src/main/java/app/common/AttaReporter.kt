/*
 * Sends analytics events as HTTP GET requests. reportEvent wraps the event fields and merges them
 * over a common set of device, login, channel and build parameters. It then hands the map to
 * launchReport, which encodes every entry as a query parameter on an IO coroutine. A failed send
 * goes to scheduleRetry, which posts one retry a second later on a lazily started handler thread,
 * and that retry re-runs launchReport with the same map. Channel data is loaded once behind a
 * shared flag, and inStubEvent is read each time common parameters are built.
 */
package app.common

import activity.Flags
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import channel.ChannelInfo
import com.google.gson.Gson
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.turingfd.sdk.base.TuringIDService
import device.util.DeviceBuildInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.LoginTicket2
import login.LoginTypes
import login.QQKeyLoginTicket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

object AttaReporter {

    private val scope = CoroutineScope(Dispatchers.IO)
    private val gson = Gson()
    private val retryThreadLazy = lazy {
        HandlerThread("retry_report").apply { start() }
    }
    private val retryHandlerLazy = lazy {
        Handler(retryThread.looper)
    }
    private var channelInitialized = false
    var inStubEvent = false

    @JvmStatic
    @JvmOverloads
    fun reportEvent(
        eventId: String,
        eventType: String,
        ext: Map<String, String>,
        context: Context,
        eventCode: Int? = null,
        eventElapsed: Int = 0,
        loginTicket: LoginTicket2? = null
    ) {
        // The ext map is serialized to one JSON string so it travels as the single event_ext query
        // value; a null eventCode becomes an empty string rather than being left out.
        val extJson = gson.toJson(ext)
        val params = mapOf(
            "event_id" to eventId,
            "event_type" to eventType,
            "event_code" to (eventCode?.toString() ?: ""),
            "event_elapsed" to eventElapsed.toString(),
            "event_ext" to extJson
        )

        val requestParams = buildCommonParams(params, loginTicket, context)

        // Every report starts at retry count 0; scheduleRetry decides how far this count may
        // climb.
        launchReport(requestParams, 0, loginTicket, context)
    }

    private fun retryReport(retryCount: Int, reportParams: Map<String, String>, loginTicket: LoginTicket2?, context: Context) {
        Log.d("AttaReporter", "retry report: $retryCount")
        launchReport(reportParams, retryCount, loginTicket, context)
    }

    @SuppressLint("HardwareIds")
    private fun getDeviceId(context: Context): String {
        // Both deviceUniqueId and imeiMd5 in the common params come from this same android_id
        // value, or an empty string when it is unavailable.
        return DeviceInfoMonitor.getStringSystem(context.contentResolver, "android_id") ?: ""
    }

    private fun getChannelName(context: Context): String {
        // The flag makes the channel data load only on the first call here; getChannelNumber
        // checks the same flag.
        if (!channelInitialized) {
            ChannelInfo.load(context)
            channelInitialized = true
        }
        return ChannelInfo.getName()
    }

    private fun getChannelNumber(context: Context): String {
        if (!channelInitialized) {
            ChannelInfo.load(context)
        }
        return ChannelInfo.getNumber().toString()
    }

    private fun getTuringDid(context: Context): String {
        val turingDID = TuringIDService.a(context)
        val errorCode = turingDID.errorCode
        Log.d("AttaReporter", "debugLog turingDID.errorCode = $errorCode")
        // A zero error code means the service returned a ticket directly; any other code falls
        // back to the value stored under flutter.turingDid_aid_ticket in the
        // FlutterSharedPreferences file, or an empty string if nothing is stored.
        return if (errorCode == 0) {
            turingDID.aidTicket
        } else {
            val sp = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            sp.getString("flutter.turingDid_aid_ticket", "") ?: ""
        }
    }

    // 运行模式获取
    private fun getRunningMode(context: Context): String {
        // Infix and binds tighter than !=, so this tests only the debuggable bit of the app flags:
        // set gives debug, clear gives release.
        return if (0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            "debug"
        } else {
            "release"
        }
    }

    // 公共参数构建
    private fun buildCommonParams(
        extraParams: Map<String, String>,
        loginTicket: LoginTicket2?,
        context: Context
    ): MutableMap<String, String> {
        // uid is the ticket's token when a ticket with a token is given; otherwise it is the
        // SDK-level uid.
        val uuid = loginTicket?.getToken() ?: OfflineSDK.uid
        val loginType = LoginTypes.typeName(loginTicket?.getUserInfo())!!
        val commonExt = mutableMapOf(
            "offline" to "N",
            "deviceUniqueId" to getDeviceId(context),
            "imeiMd5" to getDeviceId(context),
            "turingDid" to getTuringDid(context),
            "uin" to (if (loginTicket is QQKeyLoginTicket) loginTicket.uin else "0"), //当前登录账号
            "loginType" to loginType, //当前登录方式
            "channelName" to getChannelName(context),
            "channelNumber" to getChannelNumber(context),
            "buildNumber" to "9200",
            "isPublish" to Flags.isPublish.toString(),
            "runningMode" to getRunningMode(context),
            "deviceLevel" to SystemInfo.getDeviceLevel(),
            "stubEventName" to "app_flutter_start_15000",
            "inStubEvent" to (inStubEvent.toString()),
            "version_code" to "9200",
        )

        // event_begin_time and _dc are fixed when the params are built, so a retried send repeats
        // the original time and the same random number in 0..999999999.
        val map = mutableMapOf(
            "attaid" to "YOUR_ATTA_ID",
            "token" to "YOUR_ATTA_TOKEN",
            "manufacturer" to DeviceBuildInfo.getManufacturer(),
            "os" to "Android",
            "os_version" to Build.VERSION.RELEASE,
            "app_version" to "3.9.20",
            "uid" to uuid,
            "new_user" to gson.toJson(
                mapOf(
                    "appNew" to "N", //是否是全新安装
                    "versionNew" to "N" //是否是全新更新
                )
            ),
            "common_ext" to gson.toJson(commonExt),
            "event_begin_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(
                Date(System.currentTimeMillis())
            ),
            "_dc" to Random.nextInt(1000000000).toString(),
        )
        // The event params are added last, so any key they share with the common map replaces the
        // common value.
        map.putAll(extraParams)
        return map
    }

    private fun launchReport(map: Map<String, String>, retryCount: Int, loginTicket: LoginTicket2?, context: Context) {
        scope.launch {
            // The endpoint can be overridden through the docs.report.url system property; each map
            // entry is then appended as an encoded query parameter.
            val BASE_URL = System.getProperty("docs.report.url", "https://report.example/kv")

            val urlBuilder = Uri.parse(BASE_URL).buildUpon()
            for ((key, value) in map) {
                urlBuilder.appendQueryParameter(key, value)
            }

            val fullUrl = urlBuilder.build().toString()

            // A null from sendGet counts as a failure and schedules a retry with the count raised
            // by one.
            if (HttpUtil2.sendGet(fullUrl) == null) {
                Log.d("AttaReporter", "report error")
                scheduleRetry(map, retryCount + 1, loginTicket, context)
            } else {
                Log.d("AttaReporter", "report success")
            }
        }
    }

    private fun scheduleRetry(map: Map<String, String>, retryCount: Int, loginTicket: LoginTicket2?, context: Context) {
        // At most one retry happens. A send at count 0 fails and posts a retry at count 1 after
        // 1000 ms. If that retry also fails, it asks for count 2, which stops here, and the event
        // is dropped.
        if (retryCount > 1) return

        // 延迟后重试（在同一个handler线程中）
        retryHandler.postDelayed({
            retryReport(retryCount, map, loginTicket, context)
        }, 1000)
    }

    /**
     * Delegating to the Lazy fields means the retry thread starts only when the first retry is
     * scheduled, and the handler is bound to that thread's looper.
     */
    private val retryThread: HandlerThread by retryThreadLazy
    private val retryHandler: Handler by retryHandlerLazy
}
