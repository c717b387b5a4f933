/*
 * Shows a splash ad over a host FrameLayout. The ON_CREATE hook creates the TGSplashAD,
 * addContainer supplies the host, and onLoginSucceed builds load parameters, sets the test-CGI
 * flag and, when no cached splash ad is reported, fetches and preloads. The onADFetch callback
 * then drives tryShowAd, which rebuilds the ad views, attaches them and calls showAd;
 * onADDismissed detaches them. State sits in lateinit fields, so all three entry points must have
 * run before an ad arrives, or property access throws.
 */
package com.tencent.docs.helper.ad

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.qq.e.adnet.ProductConfig
import com.qq.e.ads.splash.SplashADPreloadListener
import com.qq.e.ads.splash.TGSplashAD
import com.qq.e.ads.splash.TGSplashAdListener
import com.qq.e.ads.splash.TGSplashPreloader
import com.qq.e.comm.constants.LoadAdParams
import com.qq.e.comm.constants.LoginType
import com.qq.e.comm.util.AdError
import com.tencent.docs.DocsApplication
import com.tencent.docs.R
import com.tencent.mars.xlog.Log
import docs.lib.core.config.ChannelConfig
import docs.lib.core.helper.app.util.DisplayUtils
import docs.lib.core.plugin.PluginCaller
import docs.lib.core.ui.StatusbarHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Holds the Activity; it must observe a Lifecycle so the ON_CREATE hook creates tgSplashAD.
 */
@SuppressLint("StaticFieldLeak")
class GDTSplashAdHelper(private val activity: Activity) :
    LifecycleObserver,
    TGSplashAdListener
{
    // Host set once by addContainer; every ad view is attached to and removed from it.
    private lateinit var container: FrameLayout
    private lateinit var tgSplashAD: TGSplashAD

    private lateinit var adView: FrameLayout
    private lateinit var skipView: View
    private lateinit var preloadView: View
    private lateinit var logoView: View

    private lateinit var params: LoadAdParams
    private lateinit var preloader: TGSplashPreloader

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        Log.d(TAG, "onActivityCreate")
        // Passing this as listener routes every SDK callback below back into this helper.
        tgSplashAD = TGSplashAD(activity, "YOUR_GDT_APP_ID",
            "YOUR_SPLASH_POS_ID", this, 1000)
    }

    override fun onADFetch() {
        Log.d(TAG, "onADFetch")
        tryShowAd()
    }

    override fun onNoAD(adError: AdError?) {
        Log.d(TAG, "onNoAD ${adError?.errorCode} ${adError?.errorMsg}")
    }

    override fun onADExposure() {
        Log.d(TAG, "onADExposure")
    }

    override fun onADTick(l: Long) {
        Log.d(TAG, "onADTick $l")
    }

    override fun onADPresent() {
        Log.d(TAG, "onADPresent")
    }

    override fun onADClicked() {
        Log.d(TAG, "onADClicked")
    }

    override fun onADDismissed() {
        Log.d(TAG, "onADDismissed")
        // Needs container to be set; detaches the view added by the latest tryShowAd.
        container.removeView(adView)
    }

    private fun fetchAd() {
        Log.d(TAG, "try fetch gdt splash ad")
        // params is lateinit, so this needs buildLoadParams to have run; onLoginSucceed calls it
        // first.
        tgSplashAD.setLoadAdParams(params)
        tgSplashAD.fetchAdOnly()
    }

    private fun preload() {
        Log.d(TAG, "tryPreload")
        // Preloads at most once per helper; later logins without a cache skip this.
        if (::preloader.isInitialized)
            return

        preloader =
            TGSplashPreloader(DocsApplication.getInstance().applicationContext, "YOUR_GDT_APP_ID",
                "YOUR_SPLASH_POS_ID", params)
        preloader.execute(PreloadListener())
    }

    fun tryShowAd() {
        // MainScope dispatches on the main thread, so view changes here run there whatever thread
        // the SDK callback came from.
        MainScope().launch {
            // Skips removal on the first show, when adView is still unassigned.
            if (::adView.isInitialized) container.removeView(adView)
            initViews()
            container.removeView(adView)
            container.addView(adView)
            tgSplashAD.showAd(adView)
        }
    }

    // Builds a fresh adView on every call; tryShowAd first detaches the previous instance.
    private fun initViews() {
        adView = FrameLayout(activity)

        logoView = activity.layoutInflater.inflate(R.layout.layout_ad_splash_view, adView, false)
        skipView = ImageView(activity).apply {
            this.setImageResource(R.drawable.ic_logo_tail)
            // A 50 by 28 dp box pinned top-end, 16 dp from the edge and 14 dp below the status bar
            // height.
            this.layoutParams = FrameLayout.LayoutParams(
                DisplayUtils.dip2px(activity, 50f),
                DisplayUtils.dip2px(activity,28f)
            ).apply {
                this.marginEnd = DisplayUtils.dip2px(activity,16f)
                this.topMargin = StatusbarHelper.getStatusBarHeight(activity) + DisplayUtils.dip2px(activity,14f)
                this.gravity = Gravity.END or Gravity.TOP
            }
        }
        preloadView = ImageView(activity).apply {
            this.setImageResource(R.drawable.ic_logo_left)
            this.layoutParams = FrameLayout.LayoutParams(
                DisplayUtils.dip2px(activity,84f),
                DisplayUtils.dip2px(activity,12f)
            ).apply {
                this.marginStart = DisplayUtils.dip2px(activity, 16f)
                this.topMargin = StatusbarHelper.getStatusBarHeight(activity) + DisplayUtils.dip2px(activity,22f)
                this.gravity = Gravity.START or Gravity.TOP
            }
        }
        // The three views are handed over before tryShowAd calls showAd with the new adView.
        tgSplashAD.setFloatView(logoView)
        tgSplashAD.setPreloadView(preloadView)
        tgSplashAD.setSkipView(skipView)
    }

    fun addContainer(container: FrameLayout) {
        Log.d(TAG, "onAddContainer")
        // The first container wins; later calls are ignored.
        if (!::container.isInitialized) {
            this.container = container
        }
    }

    // May run for each login: the flags and the cache check are redone every time, but params keep
    // the first login's values.
    fun onLoginSucceed(loginInfo: Map<String, String>, callPlugin: PluginCaller) {
        Log.d(TAG, "onLoginSucceed ${loginInfo.size}")
        MainScope().launch {
            buildLoadParams(loginInfo)
            // 判断测试环境 cgi 和 splash ad 缓存
            val testCgi = callPlugin.call("isGDTTestEnv") as Boolean? ?: false
            ProductConfig.testAdCgiOn = testCgi // 测试 cgi 一并设置了
            Log.d(TAG, "gdt test cgi ${ProductConfig.testAdCgiOn}")
            val hasSplashCache = callPlugin.call("check_splash_ad_cache") as Boolean? ?: false
            Log.d(TAG, "check splash ad succeed $hasSplashCache")
            // With a cached splash ad reported, nothing is fetched or preloaded.
            if (!hasSplashCache) {
                fetchAd()
                preload()
            }
        }
    }

    private fun buildLoadParams(loginInfo: Map<String, String>): Boolean {
        // Returns false without changes once params exist, so only the first login shapes them.
        if (::params.isInitialized)
            return false

        // A missing "type" key maps to Unknow, which sets no login app id; "tim" maps to QQ and
        // gets the QQ app id.
        Log.d(TAG, "try build load param with login info")
        // 生成登录渠道type
        val loginType = when (loginInfo["type"] ?: "") {
            "qq", "tim" -> LoginType.QQ // 先将天擎当成qq
            "wechat" -> LoginType.WeiXin
            else -> LoginType.Unknow
        }
        Log.d(TAG, "loginType $loginType")

        // 各个渠道开放平台分配的id，对应于上等渠道在广点通侧的唯一标识，请确保无误
        params = LoadAdParams().apply {
            this.setLoginType(loginType)
            when (loginType) {
                LoginType.QQ -> {
                    this.setLoginAppId("YOUR_QQ_APP_ID")
                }
                LoginType.WeiXin -> {
                    this.setLoginAppId("YOUR_WECHAT_APP_ID")
                }
                else -> {}
            }
        }

        // 设置登录号码（此号码为明文），一般情况下建议开发者不传此字段
        loginInfo["uin"]?.let {
            // Runs only when the key exists; absent uin or openId keys leave those fields unset.
            Log.d(TAG, "setUin $it")
            params.setUin(it)
        }

        loginInfo["openId"]?.let {
            Log.d(TAG, "setOpenId $it")
            params.setLoginOpenid(it)
        }

        params.setFlowSourceId(ChannelConfig.getFlowSourceId())

        return true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
    }

    // A nested, not inner, class: it holds no helper reference and only logs the preload outcome.
    class PreloadListener: SplashADPreloadListener {
        override fun onError(error: AdError) {
            Log.d(TAG, "on preload error ${error.errorCode} ${error.errorMsg}")
        }

        override fun onLoadSuccess() {
            Log.d(TAG, "on preload success")
        }
    }

    companion object {
        private const val TAG = "GDTSplashAdHelper"
    }
}
