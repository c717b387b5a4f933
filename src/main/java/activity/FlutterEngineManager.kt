/*
 * Holds one shared Flutter engine for the process and wires native plugins, WeChat response
 * callbacks and embedded native views into it. getOrCreateEngine must run first, because
 * initialize and the setup methods add plugins through flutterEngine with safe calls and skip them
 * while it is null. initialize runs the generated registrant by reflection, then creates the local
 * plugins, hooks their WeChat callbacks into WxEventDispatcher and registers view creators on a
 * TunnelManager. Later, onActivityChanged hands the current activity, which is held only weakly,
 * to those plugins and to each live embedded view, and the getters expose the plugin instances.
 */
package activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.RectF
import android.view.View
import com.tencent.SheetInterface.SheetInterfaceManager
import com.tencent.docs.DocsApplication
import com.tencent.docs.DocsFlutterActivity
import com.tencent.docs.offline.OfflineWebViewController
import com.tencent.docs.td_editor_sdk.tdf.TdfEngineHandle
import com.tencent.tdf.screenorientation.ScreenOrintationDelegate
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.preview.LocalFilePreviewView
import com.tencent.td_theme_plugin.TdThemePlugin
import com.tencent.webutter.embedded.EmbeddedWebView
import app.common.FeatureFlags
import app.common.LocalizedStrings2
import renbetec.DocxPreviewPlugin
import prirenex.DocsSdkPlugin
import app.embedded.EmbeddedWebViewManagerFactory
import app.embedded.EmbeddedWebViewStubFactory
import engine.EngineManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import java.lang.ref.WeakReference
import location.plugin.LbsPlugin
import login.LoginPlugin
import app.experiment.ExperimentManager
import app.print.ABTestPlugin
import app.print.BridgePlugin
import app.print.JumpPlugin
import app.print.PlatformPlugin
import app.print.PrintPlugin
import app.print.RouteNamePlugin
import app.print.UploadPlugin
import app.report.AlloyReporter
import app.rewardad.AdBlockPlugin as RewardAdPlugin
import share.SharePlugin
import sheet.embed.BaseEmbeddedView
import sheet.embed.SheetSdkPlugin
import app.theme.VipThemePlugin
import app.tunnel.TunnelManager
import video.EmbeddedVideoSheetFactory
import embedded.video.EmbeddedVideoViewStubFactory as MarkViewModel
import widget.WidgetPlugin
import wxapi.WxEventDispatcher

object FlutterEngineManager : LoginPlugin.TicketListener {
    private const val TAG: String = "FlutterRuntime"
    /**
     * Held weakly so this process-wide object does not keep a destroyed activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null
    private lateinit var authCallback: (BaseResp) -> Unit
    private var loginPlugin: JumpPlugin? = null
    private var flutterEngine: FlutterEngine? = null
    /**
     * Set only after the reflective registrant call succeeds; initialize checks it to avoid
     * repeating the setup.
     */
    private var pluginsRegistered: Boolean = false
    private var previewPlugin: TunnelManager? = null
    /**
     * Set only by a call to initialize that finds pluginsRegistered already true, so the first
     * successful call itself leaves it false.
     */
    private var initialized: Boolean = false
    private var loginPluginInstance: LoginPlugin? = null
    private var pluginI: UploadPlugin? = null
    private lateinit var shareHandler: (BaseResp) -> Unit

    private var pluginH: PlatformPlugin? = null
    private var pluginM: ABTestPlugin? = null
    private var pluginN: RouteNamePlugin? = null
    private var pluginO: WidgetPlugin? = null
    private var pluginP: VipThemePlugin? = null
    private var pluginQ: RewardAdPlugin? = null
    private var pluginR: PrintPlugin? = null
    private var sharePlugin: SharePlugin? = null
    private lateinit var wxApiHandler: (BaseResp) -> Unit
    private var bridgePlugin: BridgePlugin? = null

    fun getLoginPlugin(): LoginPlugin? {
        return loginPluginInstance
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? {
        // Yields null when no activity was stored, when it has been collected, or when it is
        // finishing.
        val activity: Activity? = activityRef?.get()
        if (activity != null && !activity.isFinishing) {
            return activity
        }
        return null
    }

    fun updateContext(contextRef: WeakReference<Context>) {
        // PrintPlugin exists only after registerLocalPlugins ran with an engine; before that this
        // call does nothing.
        if (pluginR != null) {
            pluginR!!.setContextRef(contextRef)
        }
    }

    fun onActivityChanged(activityRef: WeakReference<Activity>) {
        // Stored first so that view creators and plugins reading activityRef during the callbacks
        // below already see the new activity.
        this.activityRef = activityRef

        val entities = previewPlugin?.entities

        if (entities != null) {
            // Each embedded view already created through the TunnelManager is rebound: its
            // activity callback gets the entity's class, key, the first child of its container
            // view and the new reference. Entities without that callback are skipped.
            for ((_, value) in entities.entries) {
                val onActivityBound = value.onActivityBound
                if (onActivityBound != null) {
                    onActivityBound(
                        value.clz,
                        value.key,
                        value.view.getChildAt(0),
                        activityRef
                    )
                }
            }
        }

        // Each plugin is updated only if it was created; the plugin fields stay null until
        // initialize has run with an engine present.
        if (sharePlugin != null) {
            sharePlugin!!.setActivityRef(activityRef)
        }
        if (loginPluginInstance != null) {
            loginPluginInstance!!.setActivity(activityRef)
        }
        if (loginPlugin != null) {
            loginPlugin!!.attachActivity(activityRef)
        }
        if (bridgePlugin != null) {
            bridgePlugin!!.attachActivity(activityRef)
        }
        if (pluginI != null) {
            pluginI!!.attachActivity(activityRef)
        }

        if (pluginQ != null) {
            pluginQ!!.bindActivity(activityRef)
        }
        if (pluginR != null) {
            pluginR!!.attachActivity(activityRef)
        }
    }

    private fun registerPluginM() {
        val plugin: ABTestPlugin = ABTestPlugin()
        pluginM = plugin
        flutterEngine?.plugins?.add(plugin)
    }

    private fun registerPluginQ() {
        val plugin: RewardAdPlugin = RewardAdPlugin()
        pluginQ = plugin
        flutterEngine?.plugins?.add(plugin)
    }

    /**
     * Registers the two embedded view names on a TDF engine handle, each factory getting a
     * delegate from that handle's own embedded view manager. It runs every time a PlatformTDFView
     * is created, so a reused handle gets the same names registered again.
     */
    private fun registerEmbeddedViews(tdfEngineHandle: TdfEngineHandle) {
        tdfEngineHandle.getEmbeddedViewFactoryRegister().registerEmbeddedViewFactory(
            "EmbeddedWebView",
            EmbeddedWebViewStubFactory(tdfEngineHandle.embeddedViewManger.provideDelegate())
        )

        tdfEngineHandle.getEmbeddedViewFactoryRegister().registerEmbeddedViewFactory(
            "EmbeddedVideoView",
            MarkViewModel(tdfEngineHandle.embeddedViewManger.provideDelegate())
        )
    }

    fun initialize(app: Application) {
        // Once the reflective registration has succeeded, later calls only mark the manager
        // initialized and create no new plugins or callbacks.
        if (pluginsRegistered) {
            initialized = true
            return
        }

        try {
            // The engine is built with automatic plugin registration off, so the generated
            // registrant is invoked here by reflection. Any failure is only logged and the local
            // setup below still runs; since pluginsRegistered then stays false, a later call
            // repeats the whole setup.
            GeneratedPluginRegistrant::class.java.getDeclaredMethod(
                "registerWith",
                *arrayOf<Class<*>>(FlutterEngine::class.java)
            ).invoke(null, flutterEngine)
            pluginsRegistered = true
        } catch (e: Exception) {
            Log.w(
                TAG,
                "Tried to automatically register plugins with FlutterEngine (" + flutterEngine + ") but could not find and invoke the GeneratedPluginRegistrant. Exception is " + e.toString()
            )
        }

        setupLoginPlugin(app)

        setupSharePlugin(app)

        setupEmbeddedViews(app)
        // Must precede setupWxApiHandler, which reads the bridgePlugin created here; without an
        // engine bridgePlugin stays null and no mini program callback is registered.
        this.registerLocalPlugins()
        this.setupWxApiHandler()
        setupOptionalFeatures(app)

        registerPluginQ()
        registerPluginT()

        registerPluginS(app)

    }

    private fun setPluginEnabledFlag() {
        // Looks up the LbsPlugin instance already in the engine's registry by class; if none was
        // added, nothing happens.
        val plugin: LbsPlugin? =
            flutterEngine?.getPlugins()?.get(LbsPlugin::class.java) as LbsPlugin?
        if (plugin === null) return
        plugin.setPrivacyAgreed(true)
    }

    fun registerLocalPlugins() {
        Log.d(TAG, "configureLocalPlugins")
        val engine: FlutterEngine? = flutterEngine
        // Without an engine no local plugin is created, and the fields, getters and
        // onActivityChanged all see null.
        if (engine != null) {

            loginPlugin = JumpPlugin()
            bridgePlugin = BridgePlugin()
            pluginH = PlatformPlugin()
            pluginI = UploadPlugin()
            pluginN = RouteNamePlugin()
            pluginR = PrintPlugin()

            engine.plugins.add(loginPlugin!!)
            engine.plugins.add(bridgePlugin!!)
            engine.plugins.add(pluginH!!)
            engine.plugins.add(pluginI!!)
            engine.plugins.add(pluginN!!)
            engine.plugins.add(pluginR!!)
        }
    }

    fun setupLoginPlugin(docsApplication: Application?) {
        val plugin: LoginPlugin = LoginPlugin()
        loginPluginInstance = plugin
        // The lambda closes over this LoginPlugin instance, so responses dispatched later reach it
        // even if loginPluginInstance is replaced.
        authCallback =
            { baseResp: BaseResp -> plugin.handleWxAuthResp(baseResp) }
        // Throws if the application is null or is not a DocsApplication.
        val application: DocsApplication = docsApplication as DocsApplication
        plugin.setWxApi(application.wxAPI)
        plugin.setWwApi(application.wwAPI, application.wwReq)

        WxEventDispatcher.addRespCallback(1, authCallback)

        plugin.setVersion("3.9.20.9200")

        plugin.setTimeRange(1600001364, 1)
        // Ticket changes come back to onTicketChanged on this object.
        plugin.setTicketListener(this)
        flutterEngine?.plugins?.add(plugin)
    }

    private fun setupWxApiHandler() {
        val handler: BridgePlugin? = bridgePlugin
        if (handler != null) {
            // Only WXLaunchMiniProgram.Resp responses are forwarded: their fields are copied into
            // a map, with launchType fixed to wechat, and sent to the Flutter side through the
            // bridge plugin.
            wxApiHandler = { baseResp: BaseResp ->
                Log.d(TAG, "WX LaunchMiniProgram resp " + baseResp)

                if (baseResp is WXLaunchMiniProgram.Resp) {
                    val map: MutableMap<String, Any?> = mutableMapOf(
                        "errCode" to baseResp.errCode,
                        "errStr" to baseResp.errStr,
                        "transaction" to baseResp.transaction,
                        "openId" to baseResp.openId,
                        "extMsg" to baseResp.extMsg,
                        "launchType" to "wechat"
                    )
                    handler.invokeMethod("onLaunchMiniProgramResponse", map)
                }
            }
            WxEventDispatcher.addRespCallback(19, wxApiHandler)
        }
        // Runs even when bridgePlugin is null, in which case the reporter is set to null.
        AlloyReporter.setReporter(bridgePlugin)
    }

    fun setupOptionalFeatures(app: Application) {
        // When the flag is off, the LbsPlugin flag, experiment setup and ABTestPlugin are all
        // skipped.
        if (!FeatureFlags.isEnabled()) {
            return
        }
        setPluginEnabledFlag()
        ExperimentManager.instance.initialize(app)
        registerPluginM()
    }

    fun setupSharePlugin(docsApplication: Application) {
        val plugin: SharePlugin = SharePlugin()
        sharePlugin = plugin
        plugin.setAppName(LocalizedStrings2.localize("腾讯文档"))
        plugin.registerWxApi((docsApplication as DocsApplication).wxAPI)
        // One handler instance is registered under three response types, so all three reach
        // SharePlugin.onWxResponse.
        this.shareHandler =
            { resp: BaseResp -> plugin.onWxResponse(resp) }

        WxEventDispatcher.addRespCallback(2, this.shareHandler)
        WxEventDispatcher.addRespCallback(3, this.shareHandler)
        WxEventDispatcher.addRespCallback(4, this.shareHandler)
        flutterEngine?.plugins?.add(plugin)
    }

    /**
     * Registers both view names on the sheet manager with factories that share the view creator
     * taken from the sheet's view.
     */
    private fun registerSheetViewFactories(
        sheetInterfaceManager: SheetInterfaceManager,
        viewCreator: (Context, BaseEmbeddedView, Map<String, String>) -> View
    ) {
        sheetInterfaceManager.registerEmbeddedViewFactory(
            "EmbeddedWebView",
            EmbeddedWebViewManagerFactory(viewCreator)
        )
        sheetInterfaceManager.registerEmbeddedViewFactory(
            "EmbeddedVideoView",
            EmbeddedVideoSheetFactory(viewCreator)
        )
    }

    private fun setupEmbeddedViews(app: Application) {
        // With no engine, no TunnelManager is created and previewPlugin stays null.
        val engine: FlutterEngine = flutterEngine ?: return

        val manager: TunnelManager =
            TunnelManager(engine, app.applicationContext)

        // Each registerCreator call passes a builder taking class and key, then callbacks
        // receiving the built view; the one that also takes a token is the one onActivityChanged
        // invokes.
        manager.registerCreator("WebViewWidget",
            { clazz: String, key: String ->
                var context: Context? = getCurrentActivity()
                // Falls back to the application context when no live activity exists; the
                // MutableContextWrapper lets the activity callback below swap in a later activity
                // without rebuilding the view.
                if (context == null) {
                    context = app.applicationContext
                }
                val webView: EmbeddedWebView = EmbeddedWebView(MutableContextWrapper(context), key)
                val token: WeakReference<Activity>? = activityRef
                if (token != null) {
                    webView.attachActivity(token)
                }

                // The background is one of two fixed colors, chosen by the theme plugin's dark
                // mode check on the application context.
                if (TdThemePlugin.resolveDarkMode(app.applicationContext)) {
                    webView.setBackgroundColor(-15526892)
                } else {
                    webView.setBackgroundColor(-1)
                }
                webView
            },
            { clazz, key, view -> (view as EmbeddedWebView).controller.stop() },
            { clazz, key, view, token ->
                val activity: Activity? = token.get()
                // The base context is replaced only while the activity is still reachable; the web
                // view gets the reference either way.
                if (activity != null) {
                    (view.context as MutableContextWrapper).setBaseContext(activity)
                }
                (view as EmbeddedWebView).attachActivity(token)
            },
            { clazz, key, view ->
                val controller = (view as EmbeddedWebView).controller
                // Only offline controllers have their web view detached; other controllers are
                // left unchanged.
                if (controller is OfflineWebViewController) {
                    controller.detachWebView()
                }
            }
        )

        manager.registerCreator("PlatformTDFView",
            { clazz: String, key: String ->
                val plugin: DocsSdkPlugin? =
                    flutterEngine?.getPlugins()?.get(DocsSdkPlugin::class.java) as DocsSdkPlugin?
                val handle: TdfEngineHandle? = plugin?.getEngineManager()?.getEngine(key)
                // The engine handle must already exist in DocsSdkPlugin's engine manager under
                // this key; otherwise view creation fails with an exception.
                if (handle == null) {
                    throw Exception()
                }

                this.registerEmbeddedViews(handle)
                // The activity showing the engine's view takes its screen-orientation requests.
                (activityRef?.get() as? ScreenOrintationDelegate)?.let { handle.getTDFJNI().setScreenOrintationDelegate(it) }
                // Asserts the handle already has its view; a null view throws
                // NullPointerException.
                val view = handle.view!!
                view
            },
            { clazz, key, view ->

            },
            { clazz, key, view, token ->

            },
            { clazz, key, view ->

            }
        )

        manager.registerCreator("SheetTDFView",
            { clazz, key ->
                val engineHandle: SheetInterfaceManager? = SheetSdkPlugin.sdkManagers[key.toLong()]
                if (engineHandle == null) {
                    throw Exception()
                }

                // Both the manager and the sheet view must be present under the same id, or
                // creation fails.
                val view = SheetSdkPlugin.sdkViews[key.toLong()]
                if (view == null) {
                    throw Exception()
                }

                this.registerSheetViewFactories(engineHandle, view.viewFactory)

                // Returns the manager's own view; the sheet view looked up above only supplies its
                // viewFactory.
                engineHandle.getView()
            },
            { clazz, key, view -> },
            { clazz, key, view, token -> },
            { clazz, key, view ->

            }
        )

        // This creator passes a fifth callback, which reads the entity's stored params and frame
        // to start the local file preview.
        manager.registerCreator("LocalFilePreviewWidget",
            { clazz, key -> LocalFilePreviewView(app.applicationContext, key) },
            { clazz, key, view ->
                val docxPreviewPlugin: DocxPreviewPlugin? =
                    flutterEngine?.getPlugins()?.get(DocxPreviewPlugin::class.java) as DocxPreviewPlugin?
                docxPreviewPlugin?.releaseView(view as LocalFilePreviewView)
            },
            { clazz, key, view, token ->
            },
            { clazz, key, view ->
            },
            { clazz, key, value ->
                val view: LocalFilePreviewView = value as LocalFilePreviewView
                // A missing entity or params fall back to an empty map, leaving filePath null; a
                // non-string filePath value throws ClassCastException.
                val item = manager.entities[key]
                val args: Map<String, Any?> = item?.params ?: emptyMap()

                val filePath: String? = args.get("filePath") as String?
                val item2 = manager.entities[key]
                // Height is the frame height truncated to an int, so 480.7 becomes 480; with no
                // frame it is 0.
                val r: RectF? = item2?.frame
                val h = r?.height() ?: 0f
                val height: Int = h.toInt()

                val docxPreviewPlugin: DocxPreviewPlugin? =
                    flutterEngine?.getPlugins()?.get(DocxPreviewPlugin::class.java) as DocxPreviewPlugin?
                docxPreviewPlugin?.previewUseLocalFileView(
                    view,
                    activityRef?.get(),
                    filePath,
                    height
                )
            }
        )

        // Assigned only after all four creators are registered.
        previewPlugin = manager
    }

    private fun registerPluginS(app: Application) {
        val context = app.applicationContext
        val plugin = VipThemePlugin(context)
        pluginP = plugin
        flutterEngine?.plugins?.add(plugin)

    }

    private fun registerPluginT() {
        val plugin: WidgetPlugin = WidgetPlugin()
        pluginO = plugin
        flutterEngine?.plugins?.add(plugin)
    }

    fun getOrCreateEngine(context: Context): FlutterEngine {
        // Creates the engine once, with no Dart VM arguments and automatic plugin registration
        // off, and stores it in EngineManager under the application's package name. Later calls
        // return that same engine and ignore their context.
        if (flutterEngine == null) {
            flutterEngine = FlutterEngine(context, null, false)
            EngineManager.getInstance().put(
                context.getApplicationContext().getPackageName(),
                flutterEngine
            )
            Log.d(
                TAG,
                "getEngine: create engine-" + Integer.toHexString(flutterEngine.hashCode())
            )
        } else {
            Log.d(
                TAG,
                "getEngine: reuse engine-" + Integer.toHexString(flutterEngine.hashCode())
            )
        }
        return flutterEngine!!
    }

    // ===== 授权变化 =====
    override fun onTicketChanged(ticket: Map<String, Any>?) {
        // The stored activity is cast to DocsFlutterActivity, so it must be one; if the activity
        // was collected, the ticket change is dropped.
        val activity: Activity? = activityRef?.get()
        if (activity != null) {
            (activity as DocsFlutterActivity).onTicketChanged(ticket)
        }
    }

    fun getPluginR(): PrintPlugin? {
        return pluginR
    }

    /**
     * True only after initialize has been called again once the registrant call succeeded.
     */
    fun isInitialized(): Boolean {
        return initialized
    }

    fun getSharePlugin(): SharePlugin? {
        return sharePlugin
    }

    fun getPreviewPlugin(): TunnelManager? {
        return previewPlugin
    }

    fun getActivityRef(): WeakReference<Activity>? {
        return activityRef
    }

    /**
     * Returns the BridgePlugin, which also receives mini program responses and serves as the
     * AlloyReporter reporter.
     */
    fun getWxApi(): BridgePlugin? {
        return bridgePlugin
    }

    /**
     * Returns the JumpPlugin stored in loginPlugin, not the LoginPlugin returned by
     * getLoginPlugin.
     */
    fun getPluginF(): JumpPlugin? {
        return loginPlugin
    }

    fun getPluginH(): PlatformPlugin? {
        return pluginH
    }

}
