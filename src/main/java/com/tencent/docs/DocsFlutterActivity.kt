/*
 * Hosts the app's Flutter UI in a transparent, texture-rendered activity and passes Android events
 * on to Flutter plugins. Startup runs through onCreate, createContentView and
 * configureFlutterEngine. The content layout stacks the Flutter view, an optional splash
 * placeholder and the ad helper's container, and a method channel receives route, status-bar,
 * orientation and launch-finished calls. Launch and new intents go through handleSchemeAction,
 * which sends whitelisted actions to plugins and renames the action once handled; intents not
 * handled yet are retried after each route change. Login tickets arrive in onTicketChanged, which
 * sets up payment, stores the login data that unblocks push intents and forwards the ticket to the
 * ad helper.
 */
package com.tencent.docs

import activity.Flags
import activity.FlutterEngineManager
import activity.MidasLogBridge
import activity.isInterestedAction
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.qq.gdt.action.GDTAction
import com.tencent.docs.core.flutter.FlutterBackgroundMode
import com.tencent.docs.core.tunnel.TunnelFlutterView
import com.tencent.docs.xlog.XlogPlugin
import com.tencent.localedit.LocalEditSDK
import com.tencent.mars.xlog.Log
import com.tencent.midas.api.APMidasPayAPI
import com.tencent.midas.api.request.APMidasMonthRequest
import com.tencent.tdf.screenorientation.ScreenOrintationDelegate
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.offline.OfflineRoutingManager
import app.common.FeatureFlags
import app.common.NavigationBarHelper
import app.common.applyOrientation
import app.common.Timestamps
import context.ContextHolder
import offline.debug.DebugActionHandler
import app.diag.DiagSdk
import garlaria.plugin.GarlaRiaPlugin
import io.flutter.embedding.android.FlutterSurfaceView
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import java.lang.ref.WeakReference
import lifecycle.ActivityLifecyclePlugin
import localedit.LocalEditResourcePackage
import app.localserver.LocalServerManager
import login.LoginPlugin
import app.print.BridgePlugin
import app.print.UploadPlugin
import app.push.PushPlugin
import registry.PluginRegistryHelper
import app.rewardad.AdBlockPlugin
import app.rewardad.GDTSplashAdHelper as SplashAdHelper
import app.rewardad.TdAdHelper
import scheme.DocsIntentHandler
import scheme.SchemePlugin
import share.SharePlugin
import app.theme.VipThemePlugin
import tdoc.webview.WebViewPool
import widget.WidgetPlugin

/**
 * Implements TicketListener so login changes reach onTicketChanged, and ScreenOrintationDelegate
 * so orientation codes arrive in setScreenOrientation.
 */
class DocsFlutterActivity : BaseActivity(),
    LoginPlugin.TicketListener,
    ScreenOrintationDelegate {

    /**
     * The hex identity hash tells log lines of separate instances apart, for example a second
     * instance that finishes in onCreate because it is not the task root.
     */
    private val tag: String = "DocsFlutterActivity-${Integer.toHexString(this.hashCode())}"
    private var contentLayout: FrameLayout? = null
    /**
     * Only intents whose action is in this list get past handleSchemeAction's filter; the
     * "[handled]" marker written after dispatch is not one of them.
     */
    private val schemeWhitelist = arrayListOf(
        "com.tencent.docs.view_doc",
        "com.tencent.docs.scheme.jump",
        "com.tencent.docs.view_push",
        "com.tencent.docs.widget_jump"
    )
    /**
     * Written back to the decor view when the status bar is shown again; onCreate replaces this
     * default with the decor view's current flags plus the light-status-bar bit.
     */
    private var systemUiFlags: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    /**
     * Bound to the main looper, so runnables posted from channel or plugin callbacks run on the UI
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    override val flutterBackgroundMode: FlutterBackgroundMode
        get() = FlutterBackgroundMode.transparent
    /**
     * Captured in attachBaseContext and later handed, as weak references, to FlutterEngineManager
     * and ContextHolder.
     */
    private var baseContext: Context? = null
    /**
     * Set by createTunnelView, and reset to null there when the Flutter view is neither a surface
     * view nor a texture view.
     */
    private var tunnelView: TunnelFlutterView? = null
    private var flutterView: View? = null
    /**
     * Splash-coloured view laid over the Flutter view only when the engine was not yet
     * initialized; it stays null otherwise.
     */
    private var placeholderView: View? = null
    /**
     * Assigned only in createContentView; onCreate dereferences it with !! when adding the
     * lifecycle observer, so it must be set by then.
     */
    private var gdtManager: SplashAdHelper? = null

    private var currentRoute: String? = null
    private var localEditListener: LocalServerManager.ServerListener? = null
    /**
     * Static-style wrappers around private members, called from posted lambdas and from the
     * method-channel handler, with the activity passed explicitly.
     */
    companion object {
        fun getGdtManager(activity: DocsFlutterActivity): SplashAdHelper? {
            return activity.gdtManager
        }

        fun applyWindowLayout(activity: DocsFlutterActivity) {
            return activity.setupWindowLayout()
        }

        fun setStatusBarHiddenStatic(activity: DocsFlutterActivity, hidden: Boolean) {
            return activity.setStatusBarHidden(hidden)
        }

        fun getPlaceholderView(activity: DocsFlutterActivity): View? {
            return activity.placeholderView
        }

        fun getContentLayout(activity: DocsFlutterActivity): FrameLayout? {
            return activity.contentLayout
        }

        fun getTag(activity: DocsFlutterActivity): String {
            return activity.tag
        }

        // 由 Flutter 通知切换当前路由，触发 pending 场景处理
        fun onCurrentRouteChanged(activity: DocsFlutterActivity, routeName: String?) {
            return activity.setCurrentRoute(routeName)
        }

        // 处理当前 Activity 的入口 Intent
        fun handleLaunchIntent(activity: DocsFlutterActivity) {
            return activity.handleSchemeAction(activity.intent)
        }

        // 发送文件类 Intent 到 Flutter
        fun sendFileIntentToFlutter(activity: DocsFlutterActivity, intent: Intent, isFirst: Boolean) {
            // Does nothing when the engine or its SchemePlugin is missing; isFirst is true for the
            // launch intent and false for intents coming from onNewIntent.
            val schemePlugin = activity.getFlutterEngine()?.r()
                ?.get(SchemePlugin::class.java) as SchemePlugin?
            val params = DocsIntentHandler.buildFileParams(intent, isFirst)
            schemePlugin?.sendScheme(params)
        }

        // 发送 Scheme 类 Intent 到 Flutter
        fun sendSchemeIntentToFlutter(activity: DocsFlutterActivity, intent: Intent, isFirst: Boolean) {
            val schemePlugin = activity.getFlutterEngine()?.r()
                ?.get(SchemePlugin::class.java) as SchemePlugin?
            schemePlugin?.sendScheme(
                DocsIntentHandler.buildSchemeParams(intent, isFirst)
            )
        }

        fun removePlaceholderView(activity: DocsFlutterActivity) {
            // Called only from the delayed runnable for onFlutterDidFinishLaunching, which is
            // posted through this same layout, so contentLayout is non-null here.
            return getContentLayout(activity)!!.removeView(getPlaceholderView(activity))
        }

        fun handlePendingAction(activity: DocsFlutterActivity) {
            // Runs one second after a route change, when the activity may already be finishing or
            // destroyed; skipping then keeps plugin calls away from a dead activity.
            if (activity.isDestroyed || activity.isFinishing) {
                Log.w(getTag(activity), "activity unavailable, skip handle action")
                return
            }
            // Re-reads activity.intent, so the intent set last by onNewIntent is the one retried;
            // an intent that was already sent on no longer has a whitelisted action.
            handleLaunchIntent(activity)
        }

        fun notifyFlutterReady() {
            // Fired 500 ms after the content view is built; skipped without error if the plugin is
            // not available yet.
            val handshakePlugin = FlutterEngineManager.getPluginH()
            handshakePlugin?.enterImmerseMode()
        }
    }

    fun isGdtAdReady(): Boolean? {
        // Null when no ad helper exists yet, otherwise the helper's presented state.
        return gdtManager?.presented
    }

    fun markGdtFinished() {
        Log.d(tag, "markGDTFinished ")
        gdtManager?.markGDTFinished()
    }

    private fun setupWindowLayout() {
        // On API 28 and up the window params are passed to the helper and assigned back, because
        // the window only applies changed params when they are reassigned; FLAG_FULLSCREEN is
        // cleared on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            com.huawei.hms.activity.a_2.a(lp, 0)
            window.attributes = lp
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun setStatusBarHidden(hidden: Boolean) {
        // Hiding sets immersive-sticky fullscreen flags, so bars the user swipes in hide again by
        // themselves; showing writes back systemUiFlags, which carries the light-status-bar bit.
        if (hidden) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            window.decorView.systemUiVisibility = systemUiFlags
        }
    }

    fun passTicket(ticket: MutableMap<String, String>) {
        // Drops the ticket without error when FlutterEngineManager has no API object or no ad
        // helper exists yet.
        val api = FlutterEngineManager.getWxApi() ?: return
        gdtManager?.onLoginSucceed(ticket, api)
    }

    override fun createTunnelView(flutterView: View?): FlutterView? {
        // Only surface and texture views get a tunnel wrapper whose tunnel is the preview plugin;
        // for any other view, tunnelView is overwritten with null and null is returned.
        var mTunnelFlutterView: TunnelFlutterView? = null
        when (flutterView) {
            is FlutterSurfaceView -> {
                mTunnelFlutterView = TunnelFlutterView(this, flutterView).apply {
                    tunnel = FlutterEngineManager.getPreviewPlugin()
                }
            }

            is FlutterTextureView -> {
                mTunnelFlutterView = TunnelFlutterView(this, flutterView).apply {
                    tunnel = FlutterEngineManager.getPreviewPlugin()
                }
            }

            else -> {
                // ignore
            }
        }
        tunnelView = mTunnelFlutterView
        return tunnelView
    }

    override fun onTextureViewCreated(flutterTextureView: FlutterTextureView) {
        super.onTextureViewCreated(flutterTextureView)
        // A non-opaque texture, together with the texture render mode and transparent mode below,
        // lets views beneath the Flutter view show through.
        flutterTextureView.setOpaque(false)
    }

    override val renderMode: RenderMode
        get() = RenderMode.texture

    override val transparencyMode: TransparencyMode
        get() = TransparencyMode.transparent


    override fun createContentView(): View {
        Log.d(tag, "createFlutterView")
        // Inflated with a null parent, so the root's layout params are left to whoever attaches
        // the returned view; the cast assumes the layout root is a FrameLayout.
        val ret = LayoutInflater.from(this).inflate(R.layout.activity_main, null)
        contentLayout = ret as FrameLayout

        flutterView = super.createContentView()
        // Added after the inflated children, so the Flutter view is drawn above them; a
        // placeholder added later sits above it in turn.
        contentLayout!!.addView(flutterView)
        // tunnelView is whatever createTunnelView last produced and may be null; the !! requires
        // tunnelContainer to exist in the layout.
        val previewer = FlutterEngineManager.getPreviewPlugin()
        if (previewer != null) {
            val preview = contentLayout!!.findViewById<ViewGroup>(R.id.tunnelContainer)
            previewer.attachToContainer(preview!!, tunnelView)
        }
        val isInitialized = FlutterEngineManager.isInitialized()
        // A ready engine frees the orientation and handles the launch intent after 500 ms;
        // otherwise a splash placeholder covers the view until onFlutterDidFinishLaunching removes
        // it.
        if (isInitialized) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            contentLayout!!.postDelayed({
                handleLaunchIntent(this)
            }, 500)
        } else {
            placeholderView = View(this).apply {
                background = resources.getDrawable(VipThemePlugin.splashBackgroundRes())
            }
            contentLayout!!.addView(placeholderView)
        }
        // Created on every content build and given the layout to place its views in; onCreate
        // later registers it as a lifecycle observer.
        gdtManager = SplashAdHelper(this, FlutterEngineManager.getWxApi())
        gdtManager!!.onAddContainer(contentLayout!!)
        mainHandler.postDelayed({
            notifyFlutterReady()
        },500)
        return contentLayout!!
    }

    override fun attachBaseContext(base: Context?) {
        // Kept for configureFlutterEngine, which hands it on as weak references.
        baseContext = base
        super.attachBaseContext(base)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        // 在这里初始化和配置你的Flutter引擎
        val flutterEngine = FlutterEngineManager.getOrCreateEngine(context)
        // Called right after the engine is obtained, so the span that Timestamps measures ends
        // here.
        Timestamps.markEnd()
        return flutterEngine
    }

    private fun setCurrentRoute(routeName: String?) {
        // Each route change schedules a retry of the current intent one second later; this is how
        // a push intent held back for missing login data is sent once a route change comes after
        // onTicketChanged.
        contentLayout?.postDelayed({
            handlePendingAction(this)
        }, 1000)
        this.currentRoute = routeName
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        Log.d(tag, "configureFlutterEngine")
        val application = application
        // Order matters: the manager is initialized, then given the current activity and context
        // as weak references so it does not keep them alive, and only then is the method-channel
        // handler installed.
        FlutterEngineManager.initialize(application)
        FlutterEngineManager.onActivityChanged(WeakReference<Activity>(this))
        FlutterEngineManager.updateContext(WeakReference<Context>(baseContext))
        ContextHolder.updateContext(WeakReference<Context>(baseContext))
        registerMethodChannel()
    }

    private var pluginRegistryHelper: PluginRegistryHelper? = null
    /**
     * No-op until onCreate creates pluginRegistryHelper, and always a no-op for a non-root
     * instance that finished early.
     */
    fun setGdtResultListener(listener: (Boolean) -> Unit) {
        pluginRegistryHelper?.setResultListener(this,listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(tag, "onActivityResult: ")
        // Share and login plugins see every result; request code 333 goes only to the upload
        // plugin's delegate and skips super, while all other codes also reach super.
        val sharePlugin = getFlutterEngine()?.r()?.get(SharePlugin::class.java) as SharePlugin?
        sharePlugin?.onActivityResult(requestCode, resultCode, data)
        val loginPlugin = getFlutterEngine()?.r()?.get(LoginPlugin::class.java) as LoginPlugin?
        loginPlugin?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 333) {
            val uploadPlugin = getFlutterEngine()?.r()?.get(UploadPlugin::class.java) as UploadPlugin?
            uploadPlugin?.delegate?.handleActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(tag, "onCreate")
        // super runs first; a non-root instance finishes and returns before touching the ad
        // helper, the plugins or the local server.
        super.onCreate(savedInstanceState)
        if (!isTaskRoot) {
            Log.d(tag, "onCreate isTaskRoot == false")
            finish()
            return
        }
        // From here on the ad helper follows the activity lifecycle.
        lifecycle.addObserver(gdtManager!!)
        applyOrientation(this)
        enableLightStatusBar()
        // The widget flag must be set before the startFromWidgetApp check below, which chooses
        // immersive mode over the plain navigation update.
        enableWidgetJumpFlag()
        enableSchemeJumpFlag()
        pluginRegistryHelper = PluginRegistryHelper(getFlutterEngine()?.r())
        localEditListener = object : LocalServerManager.ServerListener {
            override fun onServerStarted(hostAddress: String?) {
                Log.d(tag,"Local_edit onServerStart, hostAddress:${hostAddress}")
            }
            override fun onServerStopped() {
                Log.d(tag,"Local_edit onServerStop")
            }
            override fun onServerError(error: String?) {
                Log.d(tag,"Local_edit onServerError:${error}")
            }
        }
        // The listener only logs server state changes.
        LocalEditSDK.localServer.startServer(this, listener = localEditListener)
        LocalEditSDK.packageManager.setResourcePackage(LocalEditResourcePackage())
        val activityLifecycle =
            getFlutterEngine()?.r()?.get(ActivityLifecyclePlugin::class.java) as ActivityLifecyclePlugin?
        activityLifecycle?.onActivityCreated()
        if (WidgetPlugin.startFromWidgetApp){
            baseContext?.let { NavigationBarHelper.applyImmersive(it,window) {
                FlutterEngineManager.getPluginH()?.applyWindowInsetsListener(window)
            } }
        } else {
            NavigationBarHelper.updateNavigation(this,false,0.0)
        }
        // Window layout is applied after the navigation bar setup; onFlutterDidFinishLaunching
        // applies it again.
        setupWindowLayout()
        TdAdHelper.requestTianshuAdDataAsync()
    }

    override fun onDestroy() {
        Log.d(tag, "onDestroy: ")
        super.onDestroy()
        LocalEditSDK.localServer.restartServer(this,localEditListener)
        // Releases the resource packages that onResume loads on each activation.
        LocalEditSDK.packageManager.release()
        val activityLifecycle =
            getFlutterEngine()?.r()?.get(ActivityLifecyclePlugin::class.java) as ActivityLifecyclePlugin?
        activityLifecycle?.onActivityDestroyed()
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            // Ctrl+B and Ctrl+F are consumed without reaching super, so the default shortcut
            // handling never sees them; all other shortcuts pass through.
            if (event.isCtrlPressed && (keyCode == KeyEvent.KEYCODE_B || keyCode == KeyEvent.KEYCODE_F)) {
                // Swallow Ctrl+B / Ctrl+F shortcuts
                return true
            }
        }
        return super.onKeyShortcut(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later retries through handleLaunchIntent see this intent instead of the
        // launch one; passing false marks it as not the first intent.
        setIntent(intent)
        Log.d(tag, "onNewIntent: ${intent.action}")
        // The diagnostics upload is flushed on every new intent, before dispatch.
        DiagSdk.flushUpload(false)
        handleSchemeAction(intent, false)
    }

    override fun onPause() {
        Log.d(tag, "onPause: ")
        super.onPause()
        // The log flush runs even when FeatureFlags is disabled; everything after it is gated.
        XlogPlugin.flush()
        if (!FeatureFlags.isEnabled()) {
            return
        }
        // Non-production offline builds close the debug floating entry on pause, which mirrors the
        // open in onResume.
        if (!OfflineSDK.isProduction) {
            DebugActionHandler.handleDebugAction(
                "android.offline.debug.close_floating_entry"
            )
        }
        val pluginLe =
            getFlutterEngine()?.r()
                ?.get(LoginPlugin::class.java) as LoginPlugin?
        pluginLe?.resetTimeout()
    }

    override fun onRestart() {
        Log.d(tag, "onRestart: ")
        // The ad helper is marked finished before super.onRestart, that is, whenever the activity
        // returns from the stopped state.
        markGdtFinished()
        super.onRestart()
    }

    override fun onResume() {
        Log.d(tag, "onResume")
        super.onResume()
        // The foreground notice reaches Flutter even when FeatureFlags is off; the offline update,
        // push registration, login timeout check and resource loading below run only when it is
        // on.
        val bridgePlugin = getFlutterEngine()?.r()?.get(BridgePlugin::class.java) as BridgePlugin?
        bridgePlugin?.invokeMethod("notify_app_will_enter_forgeground")
        if (!FeatureFlags.isEnabled()) {
            return
        }
        GDTAction.logAction("START_APP")
        if (!OfflineSDK.isProduction) {
            DebugActionHandler.handleDebugAction(
                "android.offline.debug.open_floating_entry"
            )
        }
        OfflineSDK
            .getManager(OfflineRoutingManager::class.java)
            .updateMainOfflinePackagesAsync()
        val plugin =
            getFlutterEngine()?.r()?.get(PushPlugin::class.java) as PushPlugin?
        plugin?.registerSavedAccount()

        // 在onResume时检查超时
        val pluginLe =
            getFlutterEngine()?.r()?.get(LoginPlugin::class.java) as LoginPlugin?
        pluginLe?.forceEndAuthIfNeeded(mainHandler)
        //每次激活应用的时候加载本地资源包
        LocalEditSDK.packageManager.loadAll()
    }

    override fun onStart() {
        Log.d(tag, "onStart: ")
        super.onStart()
    }


    /**
     * Sends one intent on by its action. Early returns (mini-program response, action outside the
     * whitelist, push without login data, view_doc without a URI) leave the action unchanged so a
     * retry can handle the intent again; only a pass through the when block renames it to
     * "[handled]".
     */
    private fun handleSchemeAction(intent: Intent, isHandleAction: Boolean = true) {
        Log.d(tag, "handleSchemeActionIfNeeded: ${intent?.action} ${isHandleAction}")
        Log.d(tag, "handleSchemeActionIfNeeded intent: ${intent}")
        Log.d(tag, "handleSchemeActionIfNeeded intent toURI: ${intent.toURI()}")
        // 处理小程序回传的 intent
        if (handleMiniProgramLaunch(intent)) {
            return
        }
        // Checked after the mini-program case, so an intent with a non-empty appParameter extra
        // never reaches this filter.
        if (!intent.isInterestedAction(schemeWhitelist)) {
            return
        }
        val application = DocsApplication.getInstance()
        // Push clicks wait until onTicketChanged has stored login data in the application extras;
        // other actions go ahead without it.
        if (application?.extras == null && intent.action == "com.tencent.docs.view_push") {
            Log.w(tag, "handleActionIfNeeded: not login yet, pending")
            return
        }

        when (intent.action) {
            "com.tencent.docs.view_push" -> {
                // Builds a notification-click payload with an empty title and body, badge 0, and
                // the intent's custom_content extra nested under payload.
                val handshakePlugin =
                    getFlutterEngine()?.r()?.get(PushPlugin::class.java) as PushPlugin?
                handshakePlugin?.postNotificationClicked(mapOf("title" to "",
                    "body" to "",
                    "badge" to 0,
                    "payload" to mapOf(
                        "custom_content" to intent.getStringExtra("custom_content")
                    )))
            }

            "com.tencent.docs.view_doc" -> {
                Log.d(tag, "handleActionIfNeeded: view doc")
                Log.d(tag, "handleSchemeActionIfNeeded intentgetParcelableExtra: ${intent.getParcelableExtra<Parcelable>("action_ocr_uri")}")
                intent.getParcelableExtra<Parcelable>("S.appParameter")
                // An OCR URI extra opens the document at once; otherwise a send-file URI is
                // required, and without one the method returns before marking the intent.
                if (intent.getParcelableExtra<Parcelable>("action_ocr_uri") != null ) {
                    val plugin =
                        getFlutterEngine()?.r()?.get(SchemePlugin::class.java) as SchemePlugin?
                    plugin?.openDoc(intent)
                } else {
                    Log.d(tag, "handleSchemeActionIfNeeded intentgetParcelableExtra2: ${intent.getParcelableExtra<Parcelable>("action_send_file_uri")}")
                    if (intent.getParcelableExtra<Uri>("action_send_file_uri") == null) {
                        return
                    }
                    // Posted to the main handler, so the file params are sent after the current
                    // message finishes.
                    mainHandler.post {
                        sendFileIntentToFlutter(this, intent, isHandleAction)
                    }
                }
            }

            "com.tencent.docs.scheme.jump" -> {
                // The scheme send is posted, so AdBlockPlugin.handleScheme below runs before it.
                mainHandler.post {
                    sendSchemeIntentToFlutter(this, intent, isHandleAction)
                }

                val plugin =
                    getFlutterEngine()?.r()?.get(AdBlockPlugin::class.java) as AdBlockPlugin?
                plugin?.handleScheme(intent)
            }

            "com.tencent.docs.widget_jump" -> {
                Log.e(tag, "handleActionIfNeeded: jump from widget")
                val plugin = getFlutterEngine()?.r()?.get(WidgetPlugin::class.java) as WidgetPlugin?
                plugin?.handleWidgetClick(intent)
            }

        }
        // mark the action as handled
        intent.action = "[handled]"
    }
    // 处理屏幕方向变化
    override fun setScreenOrientation(screenOrientation: Int) {
        // Codes are 0 portrait, 1 landscape, 2 sensor, anything else unspecified. Codes 0 and 1
        // leave a matching reverse orientation alone: REVERSE_PORTRAIT with code 0 stays
        // REVERSE_PORTRAIT, while LANDSCAPE with code 0 becomes PORTRAIT.
        val mCurrentRequestedOrientation = requestedOrientation
        when (screenOrientation) {
            0 -> {
                if (mCurrentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && mCurrentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            1 -> {
                if (mCurrentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && mCurrentRequestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            2 -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
            else -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }
    private fun handleMiniProgramLaunch(intent: Intent): Boolean {
        // Any intent with a non-empty appParameter string extra counts as a mini-program response;
        // it is forwarded with launchType "qq" and the raw extra, and returning true stops further
        // dispatch.
        val extMsg = intent.extras?.getString("appParameter")
        if (extMsg.isNullOrEmpty()) return false
        val args = mapOf(
            "launchType" to "qq",
            "extMsg" to extMsg
        )
        val bridge = getFlutterEngine()?.r()?.get(BridgePlugin::class.java) as BridgePlugin?
        bridge?.invokeMethod("onLaunchMiniProgramResponse", args)
        return true
    }

    private fun enableLightStatusBar() {
        // Starts from the decor view's current flags and ORs in LIGHT_STATUS_BAR (0x2000) if it is
        // missing, so 0x500 becomes 0x2500; the result is only stored, and reaches the window when
        // setStatusBarHidden(false) runs.
        systemUiFlags = window.decorView.systemUiVisibility
        // 添加 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 标志
        if ((systemUiFlags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
            systemUiFlags = systemUiFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun enableWidgetJumpFlag() {
        // Reads the launch intent's action, so only a widget launch sets the static flag; nothing
        // here clears it.
        if (intent.action == "com.tencent.docs.widget_jump") {
            WidgetPlugin.setStartFromWidgetApp(true)
        }
    }

    private fun enableSchemeJumpFlag() {
        if (intent.action == "com.tencent.docs.scheme.jump") {
            AdBlockPlugin.fromScheme = true
        }
    }

    private val offerId: String = "YOUR_MIDAS_OFFER_ID"

    /**
     * Platform markers assigned to req.pf for the "qq" and "wechat" ticket types respectively.
     */
    private val qqPf = "tdapp_m_qq-2001-android-2001"
    private val wxPf = "tdapp_m_wx-2001-android-2001"

    override fun onTicketChanged(data: Map<String, Any>?) {
        // Null data or a disabled FeatureFlags skips everything, including storing login data, so
        // pending push intents stay pending.
        if (data == null || !FeatureFlags.isEnabled()) {
            return
        }
        initMidasPay(data)
        // 处理ticket
        val application = DocsApplication.getInstance()
        // Storing the data here lifts the login check in handleSchemeAction for view_push intents.
        application?.extras = data
        // The splash ad can be requested only once a login is known.
        passTicket(data.mapValues { it.value.toString() }.toMutableMap())
        // tinyID is passed to diagnostics and GarlaRiaPlugin only when it is a String, and a
        // diagnostics flush follows.
        if (data["tinyID"] is String) {
            val tinyID = data["tinyID"] as String
            DiagSdk.setUserId(tinyID)
            GarlaRiaPlugin.setUserId(tinyID)
            DiagSdk.flushUpload(false)
        }
    }

    private fun initMidasPay(data: Map<String, Any?>?) {
        val isPublish = Flags.isPublish
        // The environment is "release" when Flags.isPublish is set, otherwise "test".
        val env = if (isPublish) "release" else "test"
        data?.let {
            val type = it["type"] as String
            val req = APMidasMonthRequest()
            req.offerId = offerId
            req.pfKey = "pfKey"
            // Only "qq" and "wechat" build a request; any other type returns before setEnv and
            // init, so the payment SDK is not touched.
            when (type) {
                "qq" -> {
                    val isOpenLogin = it["isOpenLogin"] as Boolean
                    // In the "qq" branch, isOpenLogin picks the credential pair: uid with uidKey,
                    // or uin with sKey, each with its own session id and type.
                    if (isOpenLogin && it["isOpenLogin"] == true) {
                        // QQ登录，登录态为QQ(OpenId) + QQOpenkey
                        // 此处【openId】传入【登陆态返回的 uid】
                        req.openId = it["uid"] as String
                        req.openKey = it["uidKey"] as String?
                        req.sessionId = "hy_gameid"
                        req.sessionType = "st_third_party"
                    } else {
                        // QQ登录，登录态为QQ(QQnumber) + accessToken
                        // 此处【openId】传入【登陆态返回的 uin】
                        req.openId = it["uin"] as String
                        req.openKey = it["sKey"] as String?
                        req.sessionId = "openid"
                        req.sessionType = "kp_accesstoken"
                    }
                    // QQ api支付的平台标记, qq需要传入qq平台的平台来源
                    req.pf = qqPf
                }
                "wechat" -> {
                    // 此处【openId】传入【登陆态返回的 tinyID】
                    req.openId = it["tinyID"] as String?
                    req.openKey = it["signature"] as String?
                    req.sessionId = "hy_gameid"
                    req.sessionType = "wc_actoken"
                    // 微信api支付的平台标记, wechat需要传入微信平台的平台来源
                    req.pf = wxPf
                }
                else -> return
            }

            // 设置环境 release(现网环境),test(沙箱环境)
            APMidasPayAPI.setEnv(env)
            //初始化支付sdk
            APMidasPayAPI.init(this, req)
            //打开SDK 调试日志开关
            APMidasPayAPI.setLogEnable(true)
            APMidasPayAPI.setLogCallback(MidasLogBridge::class.java)
        }
    }

    private fun registerMethodChannel() {
        // Every call, including unknown or null method names, is answered with success(true).
        getFlutterEngine()?.o()?.setMethodCallHandler { call, result->
            val method = call.method as String?
            if (method != null) {
                when (method) {
                    "currentRouteChanged" -> {
                        // A null argument is accepted and still schedules the pending-intent
                        // retry.
                        onCurrentRouteChanged(this, call.arguments as String?)
                    }

                    "setStatusBarHidden" -> {
                        setStatusBarHiddenStatic(this, call.arguments as Boolean)
                    }

                    "enableAutoOrientation" -> {
                        Log.d(
                            tag,
                            "enableAutoOrientation:  call.arguments: ${call.arguments}"
                        )
                        Log.d(tag, " isGDTAdFinished:${getGdtManager(this)?.finished}")
                        Log.d(tag, " isGDTAdShowing:${getGdtManager(this)?.showing}")
                        // Auto-rotation is allowed only when the argument is true and the ad
                        // helper reports showing == false; a missing helper yields null, which is
                        // not false, so the orientation falls back to portrait.
                        requestedOrientation = if ((call.arguments as Boolean) && getGdtManager(this)?.showing == false) {
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                        Log.d(
                            tag,
                            " enableAutoOrientation:  current requestedOrientation$requestedOrientation"
                        )
                    }
                    "onFlutterDidFinishLaunching" -> {
                        // 移除启动占位视图
                        val ret = getContentLayout(this)
                        // Placeholder removal is delayed 100 ms and needs the content layout; the
                        // window layout is reapplied right away.
                        ret?.postDelayed({
                            removePlaceholderView(this)
                        }, 100)
                        applyWindowLayout(this)
                        WebViewPool.preInit(1)
                    }
                }
            }
            result.success(true)
        }
    }
}
