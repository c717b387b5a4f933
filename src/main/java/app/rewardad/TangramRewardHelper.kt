/*
 * Loads a rewarded ad through the reward ad SDK, shows it as soon as it has loaded, and reports
 * the outcome to a Flutter method-channel result, an analytics reporter and a close listener.
 * loadAd creates the ad object, attaches login parameters built from the caller's login map,
 * records the start time and starts loading. The SDK then calls back into the listener methods:
 * onADLoad shows the ad and answers the pending result with null, while onError answers it with an
 * error map. onReward(result) marks the user as rewarded, and onADClose passes that flag to the
 * close listener.
 */
package app.rewardad

import activity.FlutterEngineManager
import android.content.Context
import android.os.SystemClock
import app.flow.FlowSourceConfig
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.constants.LoginType
import com.qq.e.comm.util.AdError
import com.qq.e.tg.rewardAD.RewardResult
import com.qq.e.tg.rewardAD.TangramRewardAD
import com.qq.e.tg.rewardAD.TangramRewardADData
import com.qq.e.tg.rewardAD.TangramRewardADListener
import com.tencent.mars.xlog.Log
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

class TangramRewardHelper(private val entrance: String, private val expId: String, private val closeListener: CloseListener): TangramRewardADListener {
    /**
     * Created anew by each loadAd call; applyLoginParams and loadAd dereference it with !!, so
     * both depend on that assignment coming first.
     */
    private var rewardAD: TangramRewardAD? = null
    /**
     * Set only by onReward(result), not by the no-argument onReward, and read when the ad closes.
     */
    private var rewarded = false
    /**
     * Elapsed-realtime baseline for the ver9 load duration, e.g. a start at 10000 and a load
     * callback at 12500 report "2500".
     */
    private var loadStartTime = 0L
    /**
     * Answered by whichever of onADLoad or onError runs; when it is null, the Dart side gets no
     * reply.
     */
    private var resultCallback: MethodChannel.Result? = null

    interface CloseListener {
        fun onClosed(rewarded: Boolean)
    }

    /**
     * Must run after rewardAD is assigned. Every field of the parameters is always written, and
     * ids that no branch fills stay null.
     */
    private fun applyLoginParams(loginInfo: Map<String, String>) {
        var loginType = LoginType.Unknow
        var uin: String? = null
        var openId: String? = null
        var appId: String? = null

        // A missing or unparsable cookie string ends in the catch, which leaves cookieObject null
        // so the lookups below fall back to empty strings.
        val cookieObject: JSONObject? = try {
            JSONObject(loginInfo["loginCookies"] ?: "")
        } catch (e: Exception) {
            Log.e("GDTSplashAdHelper", "decode login cookies error: ", e)
            null
        }

        // For any other type, including a missing one, loginType stays Unknow and appId, openId
        // and uin all stay null.
        when (loginInfo["type"] ?: "") {
            "qq", "tim" -> {
                loginType = LoginType.QQ

                val qqOpenId = cookieObject?.opt("DOC_QQ_OPENID") as String? ?: ""
                val qqConnectAppId = cookieObject?.opt("DOC_QQ_APPID") as String? ?: ""
                // The cookie openid/appid pair is used only when both values are non-empty.
                // Otherwise the uin from the map is used if present, and the fixed app id is set
                // in either fallback.
                if (qqOpenId.isNotEmpty() && qqConnectAppId.isNotEmpty()) {
                    Log.d("GDTSplashAdHelper", "set qqOpenId $qqOpenId, set qqConnectAppID: $qqConnectAppId")
                    openId = qqOpenId
                    appId = qqConnectAppId
                } else if (loginInfo["uin"] != null) {
                    uin = loginInfo["uin"]
                    Log.d("GDTSplashAdHelper", "setUin $uin")
                    appId = "YOUR_QQ_APP_ID"
                } else {
                    appId = "YOUR_QQ_APP_ID"
                }
            }
            "wechat" -> {
                loginType = LoginType.WeiXin

                val wxOpenId = cookieObject?.opt("openid") as String? ?: ""
                // The openid is applied only when non-empty, but the app id is set for every
                // "wechat" login.
                if (wxOpenId.isNotEmpty()) {
                    Log.d("GDTSplashAdHelper", "setWXOpenId $wxOpenId")
                    openId = wxOpenId
                }
                appId = "YOUR_WECHAT_APP_ID"
            }
            else -> {}
        }

        val loadAdParams = LoadAdParams().apply {
            this.loginType = loginType
            this.loginAppId = appId
            this.loginOpenid = openId
            this.uin = uin
            this.flowSourceId = FlowSourceConfig.flowSourceId()
        }

        rewardAD!!.loadAdParams = loadAdParams
    }

    fun loadAd(context: Context, loginInfo: Map<String, String>) {
        rewardAD = TangramRewardAD(context, "YOUR_GDT_APP_ID", "YOUR_REWARD_POSITION_ID", this)

        applyLoginParams(loginInfo)

        // The request event is sent before timing starts, so its reporting time is not counted in
        // ver9.
        FlutterEngineManager.getWxApi()?.reportEvent("doc_vip_Advertisement-bidding-request", "doc_vip_Advertisement",
            mapOf(
                Pair("ver6", "Rewarded"),
                Pair("ver7", entrance),
                Pair("ver10", expId),
            ))
        loadStartTime = SystemClock.elapsedRealtime()
        rewardAD!!.loadAD()
    }

    override fun onADCached() {
        Log.i(TAG, "onADCached")
    }

    override fun onADClick() {
        Log.i(TAG, "onADClick")
        FlutterEngineManager.getWxApi()?.reportEvent("doc_vip_Advertisement-bidding-click", "doc_vip_Advertisement",
            mapOf(
                Pair("ver6", "Rewarded"),
                Pair("ver7", entrance),
                Pair("ver8", "1"),
                Pair("ver10", expId),
            ))
    }

    /**
     * The listener is told first, then a show event carrying ver8 "1" when rewarded or "2"
     * otherwise is sent, followed by a click event carrying ver8 "2".
     */
    override fun onADClose() {
        Log.i(TAG, "onADClose")
        closeListener.onClosed(rewarded)

        FlutterEngineManager.getWxApi()?.reportEvent("doc_vip_Advertisement-bidding-show", "doc_vip_Advertisement",
            mapOf(
                Pair("ver6", "Rewarded"),
                Pair("ver7", entrance),
                Pair("ver8", if (rewarded) "1" else "2"),
                Pair("ver10", expId),
            ))
        FlutterEngineManager.getWxApi()?.reportEvent("doc_vip_Advertisement-bidding-click", "doc_vip_Advertisement",
            mapOf(
                Pair("ver6", "Rewarded"),
                Pair("ver7", entrance),
                Pair("ver8", "2"),
                Pair("ver10", expId),
            ))
    }

    override fun onADComplete() {
        Log.i(TAG, "onADComplete")
    }

    override fun onADExpose() {
        Log.i(TAG, "onADExpose")
    }

    override fun onADLoad() {
        Log.i(TAG, "load ad success, expireTime:${rewardAD?.expireTimestamp}")
        rewardAD?.run {
            // In both early returns the pending result is not answered and no return event is
            // sent.
            if (this.hasShown()) {
                return
            }
            // Do not show an ad that expires within the next second
            if (SystemClock.elapsedRealtime() >= this.expireTimestamp - 1000) {
                Log.i(TAG, "reward ad is expired")
                return
            }
            this.showAD()

            // The reply is sent right after showAD is requested, not after the ad closes.
            this@TangramRewardHelper.resultCallback?.success(null)
            FlutterEngineManager.getWxApi()?.reportEvent("doc_vip_Advertisement-bidding-return", "doc_vip_Advertisement",
                mapOf(
                    Pair("ver6", "Rewarded"),
                    Pair("ver7", entrance),
                    Pair("ver8", "1"),
                    Pair("ver9", (SystemClock.elapsedRealtime() - loadStartTime).toString()),
                    Pair("ver10", expId),
                ))
        }
    }

    override fun onADShow() {
        Log.i(TAG, "onADShow")
    }

    override fun onError(adError: AdError) {
        // The same three error fields go both to Dart and to the analytics event, which marks
        // failure with ver8 "2".
        this@TangramRewardHelper.resultCallback?.success(mapOf(
            Pair("errorCode", adError.errorCode),
            Pair("subErrorCode", adError.subErrorCode),
            Pair("errorMsg", adError.errorMsg)))
        FlutterEngineManager.getWxApi()?.reportEvent("doc_vip_Advertisement-bidding-return", "doc_vip_Advertisement",
            mapOf(
                Pair("ver6", "Rewarded"),
                Pair("ver7", entrance),
                Pair("ver8", "2"),
                Pair("ver9", (SystemClock.elapsedRealtime() - loadStartTime).toString()),
                Pair("ver10", expId),
                Pair("errorCode", adError.errorCode),
                Pair("subErrorCode", adError.subErrorCode),
                Pair("errorMsg", adError.errorMsg),
            ))
        Log.i(TAG, "onError, error code:${adError.errorCode} sub error code:${adError.subErrorCode} error msg:${adError.errorMsg}")
    }

    override fun onReward() {
        Log.i(TAG, "onReward()")
    }

    override fun onReward(result: RewardResult?) {
        Log.i(TAG, "onReward(result)")
        rewarded = true
    }

    /**
     * Must be set before the load callbacks fire for the Dart caller to receive a reply.
     */
    fun setResultCallback(result: MethodChannel.Result?) {
        resultCallback = result
    }

    override fun onADPlay(data: TangramRewardADData?) {
        Log.i(TAG, "onADPlay, id:${data?.adId}")
    }

    companion object {
        private val TAG = "TangramRewardADHelper"
    }
}
