/*
 * Shows a splash ad from the ad SDK on top of a host FrameLayout once the user has logged in. The
 * host calls onAddContainer first, because every later step adds views to or removes views from
 * that container. onLoginSucceed builds the load params once, reads the test-environment switches
 * and fetches an ad; one second later it starts a preloader. When the SDK returns an order,
 * tryShowAd builds adView with its preload label, float view, skip views and logo, then shows it.
 * The SDK callbacks update showing, presented and finished, send reports and notify the bridge
 * plugin; setting finished to true removes both the placeholder and the ad view.
 */
package app.rewardad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.common.FeatureFlags
import app.common.LocalizedStrings2
import app.common.StatusBarHeightHelper as StatusBarUtil
import app.common.Timestamps
import app.flow.FlowSourceConfig
import app.print.BridgePlugin
import app.report.AlloyReporter
import app.report.ReportModel
import app.theme.VipThemePlugin
import util.DimensionUtil
import com.qq.e.adnet.ProductConfig
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.constants.LoginType
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.util.AdError
import com.qq.e.tg.splash.SplashADPreloadListener
import com.qq.e.tg.splash.SplashOrder
import com.qq.e.tg.splash.TGSplashAD
import com.qq.e.tg.splash.TGSplashAdListenerV2
import com.qq.e.tg.splash.TGSplashPreloader
import com.tencent.docs.DocsApplication
import com.tencent.docs.R
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * 广点通开屏广告
 * 前置条件：登录后才能发请求
 */
class GDTSplashAdHelper(
    private val activity: Activity,
    private val nativeCallPlugin: BridgePlugin?
) : TGSplashAdListenerV2, LifecycleObserver {


    /**
     * Set to true in onADPresent and back to false by dismiss, skip or markGDTFinished; callers
     * can also write it directly.
     */
    var showing = false
    /**
     * Set by onADClicked and cleared by onADDismissed, which uses it to delay finishing by 500 ms
     * after a click.
     */
    private var clicked = false
    /**
     * Becomes true in onADPresent; no code in this class sets it back to false.
     */
    var presented = false
        private set

    /**
     * Only the first container passed to onAddContainer is kept; later calls do not replace it.
     */
    private lateinit var container: FrameLayout
    private lateinit var adView: FrameLayout
    /**
     * The SDK ad object, the order and the placeholder view are all created together in
     * initSplash, and only when the splash feature flag is on.
     */
    private lateinit var tgSplashAD: TGSplashAD
    private lateinit var splashView: View
    private lateinit var preloader: TGSplashPreloader
    /**
     * Its "type" entry becomes ver12 in every report, or an empty string when it is absent.
     */
    private var loginInfo: Map<String, String> = emptyMap()
    private lateinit var splashOrder: SplashOrder
    /**
     * These three timestamps feed the report durations: requestTime is set when the fetch starts,
     * showStartTime when tryShowAd runs, and presentTime in onADPresent. For example, a show at
     * 1000 ms and a present at 1350 ms gives ver9 = 350 in show_result.
     */
    private var requestTime = 0L
    private var presentTime = 0L
    private var showStartTime = 0L
    /**
     * Setting this to true posts removal of splashView and adView to the main thread, each only if
     * it was created; setting it to false removes nothing.
     */
    var finished = false
        private set(value) {
            field = value
            if (value) {
                if (::splashView.isInitialized) {
                    MainScope().launch {
                        container.removeView(splashView)
                    }
                }
                if (::adView.isInitialized) {
                    MainScope().launch {
                        container.removeView(adView)
                    }
                }
            }
        }

    /**
     * Built once by buildLoadParams and shared by the fetch and the preloader, so tryPreload
     * depends on onLoginSucceed having built it first.
     */
    private lateinit var params: LoadAdParams

    companion object {
        private const val TAG = "GDTSplashAdHelper"
        /**
         * Lives in the companion, so only the first ON_CREATE in the process runs
         * onActivityCreate's setup, whichever instance receives it.
         */
        var activityCreated = false
    }

    /**
     * Assigned in addLogo. The post block in addPreloadView reads it later, which is safe only
     * because addLogo has run by the time that block executes.
     */
    private lateinit var logoView: TextView


    fun logOrder(order: SplashOrder, hint: String) {
        Log.d(
            TAG,
            "$hint, isInteractive: ${order.isInteractive} interactiveAdType: ${order.interactiveAdType}, joinAdType: ${order.joinAdType}, splashProductType: ${order.splashProductType}"
                    + ", subType: ${order.subType}, adid: ${order.cl} title: ${order.title}, buttonText: ${order.buttonTxt}"
        )
    }


    /**
     * Lets the host stop the splash from outside; because finished becomes true, any placeholder
     * and ad view are removed from the container.
     */
    fun markGDTFinished() {
        Log.d(TAG, "[markGDTFinished]")
        showing = false
        finished = true
    }

    /**
     * Installs the SDK logger on every call, but keeps only the first container it is given.
     */
    fun onAddContainer(container: FrameLayout) {
        Log.d(TAG, "onAddContainer")
        GlobalSetting.setTangramAdLogger(GdtLogger())
        if (!this::container.isInitialized) {
            this.container = container
        }
    }

    /**
     * All the work runs in a main-thread coroutine. The test switches are set before fetchSplashAd
     * so that they apply to this request.
     */
    fun onLoginSucceed(loginInfo: Map<String, String>, callPlugin: BridgePlugin) {
        Log.d(TAG, "onLoginSucceed ${loginInfo.size}")
        MainScope().launch {
            this@GDTSplashAdHelper.loginInfo = loginInfo
            buildLoadParams(loginInfo)
            ProductConfig.testAdCgiOn =
                MMKV.defaultMMKV().getBoolean("TencentDocsAppGdtTestEnvSwitch", false)
            ProductConfig.testControlServerOn =
                MMKV.defaultMMKV().getBoolean("TencentDocsAppGdtWujiTestEnvSwitch", false)
            Log.d(
                TAG,
                "gdt test cgi ${ProductConfig.testAdCgiOn}, testControlServerOn: ${ProductConfig.testControlServerOn}"
            )
            fetchSplashAd()
            // The preloader starts 1000 ms after the fetch, on the Timer's background thread.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    tryPreload()
                }
            }, 1000L)
        }

    }

    /**
     * Returns false without changes once params exists, so a second login keeps the first params.
     * The login type is mapped as follows: "qq" or "tim" becomes QQ, "wechat" becomes WeiXin, and
     * anything else, including a missing type, becomes Unknow.
     */
    private fun buildLoadParams(loginInfo: Map<String, String>): Boolean {
        // 不可以再次初始化
        if (::params.isInitialized) {
            return false
        }
        Log.d(TAG, "try build load param with login info")
        val loginType = loginInfo["type"] ?: ""
        val gdtLoginType = when (loginType) {
            "qq", "tim" -> LoginType.QQ
            "wechat" -> LoginType.WeiXin
            else -> LoginType.Unknow
        }
        Log.d(TAG, "loginType $gdtLoginType")
        params = LoadAdParams()
        params.loginType = gdtLoginType

        // A missing key gives JSONObject(""), which throws. Because of that, a missing or
        // malformed cookie string is logged and becomes null, and each ID read from it falls back
        // to "".
        val loginCookies = try {
            JSONObject(loginInfo["loginCookies"] ?: "")
        } catch (e: Exception) {
            Log.e(TAG, "decode login cookies error: ", e)
            null
        }

        when (gdtLoginType) {
            LoginType.QQ -> {
                // The QQ openid and appid are both applied only when both are non-empty. Otherwise
                // the fixed appid is used, and uin is set when the login map has one.
                val qqOpenId = (loginCookies?.opt("DOC_QQ_OPENID") as String?) ?: ""
                val qqConnectAppId = (loginCookies?.opt("DOC_QQ_APPID") as String?) ?: ""
                if (qqOpenId.isNotEmpty() && qqConnectAppId.isNotEmpty()) {
                    Log.d(TAG, "set qqOpenId $qqOpenId, set qqConnectAppID: $qqConnectAppId")
                    // 已登录QQ账户的 openid
                    params.loginOpenid = qqOpenId
                    // QQ互联应用APPID
                    params.loginAppId = qqConnectAppId

                } else {
                    // 未登录QQ账户时使用固定 appid，并在有 uin 时设置 uin
                    params.setLoginAppId("YOUR_QQ_APP_ID")
                    val uin = loginInfo["uin"]
                    if (uin != null) {
                        Log.d(TAG, "setUin $uin")
                        params.uin = uin
                    }

                }
            }
            // For WeChat the appid is always set, while the openid is set only when the cookies
            // provide a non-empty one.
            LoginType.WeiXin -> {
                // 微信登录应用的APPID
                params.loginAppId = "YOUR_WECHAT_APP_ID"
                // 已登录微信用户的 openid
                val wxOpenId = (loginCookies?.opt("openid") as String?) ?: ""
                if (wxOpenId.isNotEmpty()) {
                    Log.d(TAG, "setWXOpenId $wxOpenId")
                    params.loginOpenid = wxOpenId
                }
            }
            else -> {
                //  不处理
            }
        }
        // Set for every login type, including Unknow, after the per-type fields.
        params.flowSourceId = FlowSourceConfig.flowSourceId()
        return true
    }

    /**
     * Runs at most once per instance, using the application context. Success and failure are only
     * logged.
     */
    private fun tryPreload() {
        Log.d(TAG, "tryPreload")
        if (::preloader.isInitialized) {
            return
        }
        val applicationContext = DocsApplication.getInstance().applicationContext

        preloader =
            TGSplashPreloader(applicationContext, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", params)
        preloader.execute(object : SplashADPreloadListener {
            override fun onLoadSuccess() {
                Log.d(TAG, "on preload success")
            }

            override fun onError(error: AdError) {
                Log.d(TAG, "on preload error ${error.errorCode} ${error.errorMsg}")
            }
        })
    }


    /**
     * Requires splashOrder to exist. It checks only isInteractive, so an order whose
     * interactiveAdType alone makes isInteractiveAd true still gets the plain label.
     */
    fun getLogoText(): String {
        if (splashOrder.isInteractive) {
            return LocalizedStrings2.localize("互动广告")
        }
        return LocalizedStrings2.localize("广告")
    }


    /**
     * Reports a click with ver10 = 1; onADSkip uses ver10 = 2 in the same event to tell the two
     * apart.
     */
    override fun onADClicked() {
        Log.d(TAG, "onADClicked")
        clicked = true
        // 点击广告上报
        AlloyReporter.report(
            ReportModel(
                "doc_vip_Advertisement",
                "bidding",
                "click",
                ver6 = "splash",
                ver10 = 1,
                ver12 = loginInfo["type"] ?: ""
            )
        )

    }

    /**
     * Reports close with ver9 as the time since onADPresent. It then restores free orientation,
     * undoing the portrait lock set in onADPresent.
     */
    override fun onADDismissed() {
        Log.d(TAG, "onADDismissed")
        AlloyReporter.report(
            ReportModel(
                "doc_vip_Advertisement",
                "bidding",
                "close",
                ver6 = "splash",
                ver9 = System.currentTimeMillis() - presentTime,
                ver12 = loginInfo["type"] ?: ""
            )
        )
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // After a click, finishing waits 500 ms on a Timer thread; otherwise it happens at once.
        // In both cases the bridge plugin is notified immediately.
        if (clicked) {
            clicked = false
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    showing = false
                    finished = true
                }
            }, 500)
        } else {
            showing = false
            finished = true
        }
        nativeCallPlugin?.invokeMethod("notifySplashAdClosed")
        Log.d(TAG, "notifySplashAdClosed, nativeCallPlugin=$nativeCallPlugin")
    }

    override fun onADExposure() {
        Log.d(TAG, "onADExposure")
    }

    override fun onADFetch() {
        Log.d(TAG, "onADFetch")
    }

    /**
     * ver8 is 1 when an order arrived and 0 otherwise, ver11 is the time since app start, and ver9
     * is the time since the request. Only a non-null order replaces splashOrder and starts the
     * show; a null order ends here without notifying the plugin.
     */
    override fun onADFetchWithResult(order: SplashOrder?) {

        AlloyReporter.report(
            ReportModel(
                "doc_vip_Advertisement",
                "bidding",
                "return",
                ver6 = "splash",
                ver8 = if (order != null) 1 else 0,
                ver11 = System.currentTimeMillis() - Timestamps.startMillis,
                ver9 = System.currentTimeMillis() - requestTime,
                ver10 = 1,
                ver12 = loginInfo["type"] ?: "",
            )
        )

        logOrder(splashOrder, "[onADFetchWithResult] origin order")
        if (order != null) {
            splashOrder = order
            logOrder(splashOrder, "[onADFetchWithResult] new order")
            tryShowAd()
        }
    }

    /**
     * Locks the activity to portrait while the ad is on screen, and removes the placeholder 100 ms
     * later on the main thread.
     */
    override fun onADPresent() {
        presentTime = System.currentTimeMillis()
        Log.d(TAG, "onADPresent")
        presented = true
        showing = true
        AlloyReporter.report(
            ReportModel(
                "doc_vip_Advertisement",
                "Splash",
                "show_result",
                ver6 = "splash",
                ver9 = System.currentTimeMillis() - showStartTime,
                ver10 = 1,
                ver12 = loginInfo["type"] ?: ""
            )
        )
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //  广点通给出反馈后 100ms后移除splashView
        Timer().schedule(object : TimerTask() {
            override fun run() {
                MainScope().launch {
                    container.removeView(splashView)
                }

            }
        }, 100)
    }

    /**
     * Marks the splash finished, which removes both views, and reports a click event with ver10 =
     * 2 to mark it as a skip.
     */
    override fun onADSkip() {
        Log.d(TAG, "onADSkip")
        finished = true
        showing = false
        AlloyReporter.report(
            ReportModel(
                "doc_vip_Advertisement",
                "bidding",
                "click",
                ver6 = "splash",
                ver10 = 2,
                ver12 = loginInfo["type"] ?: "",
            )
        )
    }

    /**
     * Creates the SDK objects and placeholder as early as activity creation, unless another
     * instance already handled ON_CREATE or the splash has already finished.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        Log.d(TAG, "onActivityCreate")
        if (activityCreated) {
            return
        }
        activityCreated = true
        if (finished) {
            return
        }
        initSplash()
    }

    /**
     * Removes the placeholder and notifies the plugin. It shows a toast only in test-CGI mode.
     * With a null error, each error field is reported as the string "null" through toString.
     */
    override fun onNoAD(error: AdError?) {
        Log.d(TAG, "onNoAD ${error?.errorCode} ${error?.errorMsg}")
        MainScope().launch {
            container.removeView(splashView)
        }
        if (ProductConfig.testAdCgiOn) {
            Toast.makeText(
                DocsApplication.getInstance().applicationContext,
                "广告请求失败-${error?.errorCode}-${error?.errorMsg}",
                Toast.LENGTH_SHORT
            ).show()
        }
        nativeCallPlugin?.invokeMethod("notifySplashAdClosed")
        AlloyReporter.report(
            ReportModel(
                "doc_vip_Advertisement",
                "bidding",
                "return",
                ver6 = "splash",
                ver8 = 0,
                ver11 = System.currentTimeMillis() - Timestamps.startMillis,
                ver9 = System.currentTimeMillis() - requestTime,
                ver10 = 1,
                ver12 = loginInfo["type"] ?: "",
                frontEndExt = mapOf(
                    "errorCode" to error?.errorCode.toString(),
                    "errorMsg" to error?.errorMsg.toString(),
                    "subErrorCode" to error?.subErrorCode.toString(),
                )
            )
        )
    }

    /**
     * Each call creates a fresh adView. addPreloadView runs before addLogo but defers its logo
     * adjustment with post, so logoView exists when that adjustment runs.
     */
    private fun initViews() {
        adView = FrameLayout(activity)

        addPreloadView()
        addFloatView()
        addSkipView()
        addLogo()

    }

    /**
     * Interactive ads get a 12 sp end-aligned label placed at the status bar height plus 33 dp and
     * 68 dp from the right, the same spot as the preload label, which then pushes it left. Other
     * ads get a 16 dp top-start label placed at the status bar height plus 29 dp and 24 dp from
     * the left.
     */
    private fun addLogo() {
        val params: FrameLayout.LayoutParams?
        if (isInteractiveAd()) {
            logoView = TextView(activity)
            logoView.text = getLogoText()
            logoView.textSize = 12F
            logoView.setTextColor(Color.WHITE)
            params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END
            )
            params.topMargin = (StatusBarUtil.getStatusBarHeight(activity)
                    + DimensionUtil.dpToPx(activity, 33F))
            params.rightMargin = DimensionUtil.dpToPx(activity, 68F)
            logoView.layoutParams = params
            tgSplashAD.adLogoView = logoView

        } else {
            params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START
            )
            params.topMargin = (StatusBarUtil.getStatusBarHeight(activity)
                    + DimensionUtil.dpToPx(activity, 29f))
            params.leftMargin = DimensionUtil.dpToPx(activity, 24f)
            logoView = TextView(activity).apply {
                layoutParams = params
                text = getLogoText()
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(0xFFFFFFFF.toInt())
            }
            tgSplashAD.adLogoView = logoView
        }
    }

    /**
     * For interactive ads the SDK is told to use a custom float-view position, placed at the
     * status bar height plus 28 dp and 24 dp from the start. Otherwise the normal layout is used,
     * and its three views get localized content descriptions.
     */
    private fun addFloatView() {
        if (isInteractiveAd()) {
            tgSplashAD.setNeedUseCustomFloatViewPosition(true)

            val floatView = activity.layoutInflater
                .inflate(R.layout.logo_interactive_ad, adView, false)

            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START
            )
            params.topMargin = (StatusBarUtil.getStatusBarHeight(activity)
                    + DimensionUtil.dpToPx(activity, 28F))
            params.marginStart = DimensionUtil.dpToPx(activity, 24F)
            floatView.layoutParams = params

            tgSplashAD.setFloatView(floatView)
        } else {
            val floatContainer = activity.layoutInflater
                .inflate(R.layout.logo_normal_ad, adView, false)
            tgSplashAD.setFloatView(floatContainer)
            floatContainer.findViewById<ImageView>(R.id.logo_view)
                .contentDescription = LocalizedStrings2.localize("广告")
            floatContainer.findViewById<ImageView>(R.id.doc_logo)
                .contentDescription = LocalizedStrings2.localize("腾讯文档")
            floatContainer.findViewById<TextView>(R.id.doc_name)
                .contentDescription = LocalizedStrings2.localize("腾讯文档")
        }
    }

    /**
     * Adds the label only for video ads. In the interactive case it starts with " | " so that it
     * reads as a continuation of the logo label.
     */
    private fun addPreloadView() {
        if (!splashOrder.isVideoAd) {
            return
        }
        val preloadText = TextView(activity).apply {
            text = if (isInteractiveAd()) " | 已Wi-Fi预加载" else "已Wi-Fi预加载"
            textSize = 12F
            setTextColor(Color.WHITE)
        }

        val preloadParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END
            )
        preloadParams.topMargin = (
                StatusBarUtil.getStatusBarHeight(activity)
                        + DimensionUtil.dpToPx(activity, 33F)
                )
        preloadParams.rightMargin = DimensionUtil.dpToPx(activity, 68F)

        preloadText.layoutParams = preloadParams

        if (isInteractiveAd()) {
            // After layout, the logo's right margin becomes the label's measured width plus 68 dp.
            // For example, with a label 150 px wide and 68 dp = 204 px at 3x density, the margin
            // becomes 354 px.
            preloadText.post {
                val params: FrameLayout.LayoutParams =
                    logoView.layoutParams as FrameLayout.LayoutParams
                params.rightMargin = preloadText.measuredWidth +
                        DimensionUtil.dpToPx(activity, 68F)
                logoView.layoutParams = params
            }
        }
        tgSplashAD.setPreloadView(preloadText);

    }

    /**
     * Creates two separate instances, because a single View cannot be attached to two parents.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun addSkipView() {
        val tgSkipView = createSkipView()
        tgSplashAD.skipView = tgSkipView

        val pureSkipView = createSkipView()
        tgSplashAD.setPureSkipView(pureSkipView)
    }

    /**
     * Stops if the splash has already finished, or if initSplash left tgSplashAD uncreated because
     * the feature flag is off.
     */
    private fun fetchSplashAd() {
        if (finished) {
            Log.i(TAG, "[fetchSplashAd] already markGDTFinished")
            return
        }
        Log.d(TAG, "[fetchSplashAd] try fetch gdt splash ad")
        initSplash()
        if (!::tgSplashAD.isInitialized) {
            Log.i(TAG, "[fetchSplashAd] splash not initialized")
            return
        }

        tgSplashAD.loadAdParams = params
        requestTime = System.currentTimeMillis()
        // The request report is sent 500 ms later from a Timer thread; its ver11 is measured from
        // app start to requestTime.
        Timer().schedule(object : TimerTask() {
            override fun run() {

                AlloyReporter.report(
                    ReportModel(
                        "doc_vip_Advertisement",
                        "bidding",
                        "request",
                        ver6 = "splash",
                        ver11 =  requestTime - Timestamps.startMillis,
                        ver10 =  1,
                        ver12 = loginInfo["type"] ?: ""
                    )
                )

            }
        }, 500)
        // Only fetches the ad. Showing happens through onADFetchWithResult and tryShowAd.
        tgSplashAD.fetchAdOnly()
    }

    /**
     * True when either signal is set. For example, interactiveAdType 1002 with isInteractive false
     * still returns true.
     */
    fun isInteractiveAd(): Boolean {
        return splashOrder.isInteractive || splashOrder.interactiveAdType >= 1000
    }

    private fun initSplash() {
        // Returns silently when the splash feature flag is off, leaving tgSplashAD, splashOrder
        // and splashView uninitialized, so callers must not assume initialization happened.
        if (!FeatureFlags.isSplashEnabled()) {
            return
        }
        // Makes the method idempotent, since onActivityCreate and fetchSplashAd both call it and
        // whichever runs first creates the objects.
        if (::tgSplashAD.isInitialized) {
            Log.i(TAG, "initSplash repeat")
            return
        }
        Log.d(TAG, "initSplash start")

        splashOrder = SplashOrder(activity, "YOUR_GDT_APP_ID")
        tgSplashAD = TGSplashAD(activity, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 1000)

        // Adds a themed placeholder that covers the container until onADPresent, onNoAD or
        // finished removes it.
        splashView = View(activity)
        splashView.background = splashView.resources.getDrawable(VipThemePlugin.splashBackgroundRes())
        MainScope().launch {
            container.addView(splashView)
        }

    }

    /**
     * Runs on the main thread. Any earlier adView is detached before initViews replaces it.
     */
    private fun tryShowAd() {
        MainScope().launch {
            Log.d(TAG, "tryShowAd")
            if (::adView.isInitialized) container.removeView(adView)
            initViews()

            // Detaches the new adView if it is already attached, so that addView never receives a
            // view that has a parent.
            container.removeView(adView)
            container.addView(adView)
            showStartTime = System.currentTimeMillis()
            AlloyReporter.report(
                ReportModel(
                    "doc_vip_Advertisement",
                    "bidding",
                    "show",
                    ver6 = "splash",
                    ver12 = loginInfo["type"] ?: ""
                )
            )

            tgSplashAD.showAd(adView)
        }
    }

    override fun onADTick(time: Long) {
        Log.d(TAG, "onADTick $time")
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
    }


    /**
     * Returns a new params object on each call, so each skip view gets its own params: top-end, at
     * the status bar height plus 24 dp and 16 dp from the right.
     */
    private fun buildSkipParams(activity: Activity): FrameLayout.LayoutParams {
        val skipParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
        )
        skipParams.topMargin = (
                StatusBarUtil.getStatusBarHeight(activity)
                        + DimensionUtil.dpToPx(activity, 24F)
                )
        skipParams.rightMargin = DimensionUtil.dpToPx(activity, 16F)
        return skipParams
    }

    /**
     * Inflates with adView as the parent only to resolve layout params, without attaching, and
     * then replaces those params with the ones from buildSkipParams.
     */
    private fun createSkipView(): View {
        val skipView: View = activity.layoutInflater
            .inflate(R.layout.layout_skip, adView, false)
        skipView.layoutParams = buildSkipParams(activity)
        return skipView
    }


}
