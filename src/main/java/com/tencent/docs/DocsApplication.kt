/*
 * Sets up each app process at startup, choosing what to initialise from the name of the current
 * process. attachBaseContext runs first: it initialises MMKV, the privacy SDK and Xlog, and writes
 * shared settings, before onCreate starts the rest. Sandboxed and privileged sub-processes return
 * early from both callbacks, and the widget process does only a minimal setup. The main process
 * also sets up diagnostics, the wwAPI and wxAPI objects and Koin, while every other non-skipped
 * process gets the offline and local-edit SDKs. SDKs that need the user's consent are started in
 * initSdkAfterPrivacy, which checks FeatureFlags on each call. The cached processName and the
 * static instanceOrNull are the state shared across these steps.
 */
package com.tencent.docs

import activity.ActivityLifecycleTracker
import activity.Flags
import activity.FlutterEngineManager
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.text.TextUtils
import beacon.BeaconHelper
import channel.ChannelInfo
import com.qq.e.comm.managers.GDTADManager
import com.qq.e.comm.managers.plugin.PM
import com.qq.e.comm.managers.setting.GlobalSetting
import com.qq.e.comm.managers.status.DeviceInfoSetting
import com.qq.e.comm.managers.status.SDKStatus
import com.qq.e.tg.cfg.MultiProcessFlag
import com.qq.gdt.action.GDTAction
import com.tencent.docs.xlog.XlogPlugin
import com.tencent.localedit.LocalEditSDK
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.ILog
import com.tencent.mmkv.MMKV
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.OfflineSDKConfig
import com.tencent.turingfd.sdk.base.TuringSDK
import com.tencent.wework.api.IWWAPI
import com.tencent.wework.api.WWAPIFactory
import com.tencent.wework.api.model.WWAuthMessage
import common.AssetCopier
import app.common.FeatureFlags
import app.common.LocaleHelper
import app.common.PerfTimer
import app.common.SystemInfo
import app.common.Timestamps
import crashreport.BuglyPlugin
import device.util.DeviceBuildInfo
import app.diag.DiagConfig
import app.diag.DiagSdk
import app.setup.MonitorSetup
import files.AppFilesDirs
import io.flutter.app.FlutterApplication
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import localedit.LocalEditConfig
import app.localserver.ParamsProvider
import logbridge.LogBridgeInit
import logging.BaseLogger
import login.LoginHelper
import app.offline.ipc.DelegatingSecurityRule
import org.json.JSONObject
import app.print.PlatformPlugin
import privacy.AppVisibility
import privacy.PrivacyRule
import delivery.DeliveryInjector as GarlaRiaConfig
import delivery.DeliverySetting as GarlaRiaRequest
import rdeliveryimpl.GarlaRiaLogSink
import rdeliveryimpl.GarlaRiaLogger
import rdeliveryimpl.TaskDispatcher
import garlaria.plugin.GarlaRiaPlugin
import galleren.SdkInitializer
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import log.MainThreadExecutor
import log.ReportSender
import tab.TabManager
import app.soldetia.SoldeTiaConfig
import app.soldetia.TDSLogAdapter
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * The Application subclass for every process of the app, including sandboxed, widget and web
 * processes, so each callback must first work out which process it is running in.
 */
class DocsApplication : FlutterApplication() {
	/**
	 * Set to wall-clock milliseconds in attachBaseContext; stays 0 in sub-processes because they
	 * return before that assignment.
	 */
	private var launchTimeMillis: Long = 0
	/**
	 * Class name plus this instance's hash in hex, for example
	 * "com.tencent.docs.DocsApplication-1a2b3c", used as the tag for most logs written here.
	 */
	private val logTag: String = DocsApplication::class.java.name + '-' + Integer.toHexString(hashCode())
	/**
	 * Passed both to XlogPlugin.init and to the diagnose log adapter's withPubKey, so both use the
	 * same key.
	 */
	private val xlogKey: String = "YOUR_XLOG_PUBLIC_KEY"
	/**
	 * Assigned only in initWwApi, which runs only in the main process; reading it in any other
	 * process throws UninitializedPropertyAccessException.
	 */
	lateinit var wwAPI: IWWAPI
		private set
	/**
	 * Filled with fixed values in initWwApi, but its setter is public, so other code can replace
	 * the request.
	 */
	lateinit var wwReq: WWAuthMessage.Req
	/**
	 * Assigned only in initWxApi, in the main process, under the same rule as wwAPI.
	 */
	lateinit var wxAPI: IWXAPI
		private set
	/**
	 * Read-only view of launchTimeMillis, which is 0 until attachBaseContext has run.
	 */
	val launchTime: Long
		get() {
			return launchTimeMillis
		}

	var extras: Map<String, Any?>? = null

	/**
	 * Resolved once, on first use. It first asks ActivityManager for the running process whose pid
	 * matches and whose name is non-empty. If none matches, it falls back to /proc. If that fails
	 * too, it builds packageName plus the pid, for example "com.tencent.docs-12345".
	 */
	private val processNameLazy: Lazy<String> = lazy {
		val pid: Int = Process.myPid()
		val am: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		if (am.getRunningAppProcesses() != null) {
			for (processInfo in am.getRunningAppProcesses()) {
				if (processInfo.pid == pid && !TextUtils.isEmpty(processInfo.processName)) {
					return@lazy processInfo.processName
				}
			}
		}
		// The /proc result is used only if it contains the package name; anything else, including
		// null, goes to the synthetic name.
		val processName: String? = readProcessName(pid)
		if (processName != null && processName.contains(packageName)) processName else applicationContext.packageName + '-' + pid
	}
	private val processName: String
		/**
		 * The JvmName gives the JVM getter a different name, so it does not clash with the
		 * platform's Application.getProcessName.
		 */
		@JvmName("cachedProcessName") get() {
			return processNameLazy.value
		}

	// android.content.ContextWrapper
	public override fun getApplicationContext(): Context {
		// Returns this object instead of delegating to the base context, so every
		// getApplicationContext call yields this DocsApplication and casts to it succeed.
		return this
	}

	// android.app.Application
	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Sub-processes do not reapply the language or notify Flutter.
		if (isSubProcess()) {
			return
		}
		LocaleHelper.applyLanguage(getApplicationContext())
		// The plugin can be null when no Flutter engine has provided one yet; the notification is
		// then skipped.
		val platformPlugin: PlatformPlugin? = FlutterEngineManager.getPluginH()
		platformPlugin?.notifyFoldingScreenMode()
	}

	fun isSubProcess(): Boolean {
		val currentProcessName: String = QbSdk.getCurrentProcessName(getApplicationContext())
		// The first check uses the name reported by QbSdk and the second the cached processName;
		// for example, "com.tencent.docs:sandboxed_process0" returns true.
		return currentProcessName.contains(":sandboxed_process") || processName.contains(":privileged_process")
	}

	fun isWidgetProcess(): Boolean {
		// Exact match only: "<package>:widgetProvider" is true, but any further suffix is false.
		return processName == packageName + ":widgetProvider"
	}

	// android.content.ContextWrapper
	protected override fun attachBaseContext(base: Context) {
		super.attachBaseContext(base)
		// Sub-processes skip everything below, so launchTimeMillis stays 0 and instanceOrNull
		// stays null there.
		if (isSubProcess()) {
			return
		}
		launchTimeMillis = System.currentTimeMillis()
		// From here on requireInstance and the companion getters work in this process.
		instanceOrNull = this
		// The privacy SDK below reads the stored consent (FeatureFlags) from MMKV.
		// MMKV must be initialised before defaultMMKV() is called below and before initOfflineSdk
		// reads flags from it.
		PerfTimer.Companion.measureTime({ ->
			MMKV.initialize(this@DocsApplication)
		}, "AppLifeCycle MMKV.initialize")
		// Consent is read once here; the widget process sets it again below before returning.
		PerfTimer.Companion.measureTime({ ->
			initPrivacySdk()
		}, "AppLifeCycle initPrivacyProtectionSDK")
		// The widget process writes no Xlog files, so later Xlog-dependent steps (diagnose, Bugly
		// cache path) run only in other processes.
		val widgetProcess: Boolean = isWidgetProcess()
		if (!widgetProcess) {
			PerfTimer.Companion.measureTime({ ->
				XlogPlugin.init(this@DocsApplication, false, xlogKey)
			}, "AppLifeCycle XlogPlugin.init")
		}
		// Runs in the widget process too, so it gets the publish flag and the document and cache
		// directory paths through the shared MMKV store.
		PerfTimer.Companion.measureTime({ ->
			val mmkv: MMKV = MMKV.defaultMMKV()
			mmkv.putBoolean("TencentDocsAppIsPublishMode", Flags.isPublish)
			mmkv.putString("TencentDocsAppDocumentDirectoryPath", AppFilesDirs.getDocumentDirectoryPath(this@DocsApplication))
			mmkv.putString("TencentDocsAppCachesDirectoryPath", cacheDir.getPath())
		}, "AppLifeCycle config publish mode and paths")
		// The widget process stops here, skipping the language sync and the launch-time report.
		if (widgetProcess) {
			AppVisibility.setPrivacyAgreed(FeatureFlags.isEnabled())
			return
		}
		// Given the raw base context, not this application, because the application is still
		// attaching.
		PerfTimer.Companion.measureTime(LanguageSyncBaseTask(base), "AppLifeCycle LanguageUtil.syncBaseContext")
		PerfTimer.Companion.measureTime(ReportLaunchTimeTask, "AppLifeCycle config TencentDocsAppIsReport4FrontLaunchTime")
	}

	// android.app.Application
	override fun onCreate() {
		PerfTimer.Companion.measureTime({ ->
			super.onCreate()
		}, "AppLifeCycle super.onCreate")
		// On API 28 and later, WebView data directories cannot be shared across processes. So
		// every non-main process gets a suffix named after itself, for both the X5 and the
		// platform WebView. This must come before any WebView is created, which is why it runs
		// ahead of all other setup.
		if (Build.VERSION.SDK_INT >= 28) {
			val processName = QbSdk.getCurrentProcessName(getApplicationContext())
			if (processName != this.getApplicationContext().getPackageName()) {
				WebView.setDataDirectorySuffix(processName)
				android.webkit.WebView.setDataDirectorySuffix(processName)
			}
		}
		if (isSubProcess()) {
			return
		}
		// The widget process only hands its context to OfflineSDK and starts nothing else.
		if (isWidgetProcess()) {
			OfflineSDK.applicationContext = this@DocsApplication
			return
		}
		Timestamps.markStart()
		LogBridgeInit.init()
		registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
		PerfTimer.Companion.measureTime({ ->
			ChannelInfo.load(this@DocsApplication)
		}, "AppLifeCycle AppChannel.init")
		// The same version literal also appears in initPrivacySdk, initTdsDiagnose and
		// initSdkAfterPrivacy, and a split form appears in initOfflineSdk and initGarlaRia; all
		// must change together.
		Log.d(logTag, "onCreate: channel=" + ChannelInfo.getName() + ", version=3.9.20.9200")
		PerfTimer.Companion.measureTime({ ->
			LocaleHelper.applyLanguage(getApplicationContext())
		}, "AppLifeCycle LanguageUtil.syncLanguage")
		// Main process only. Named processes such as ":tdocsweb" skip this block and go straight
		// to the offline SDK.
		if (processName == this.getApplicationContext().getPackageName()) {
			PerfTimer.Companion.measureTime({ ->
				initTdsDiagnose()
			}, "AppLifeCycle initTDSDiagnose")
			PerfTimer.Companion.measureTime({ ->
				initWwApi()
			}, "AppLifeCycle initWWAPI")
			PerfTimer.Companion.measureTime({ ->
				initWxApi()
			}, "AppLifeCycle initWXAPI")
			// The voice-notes module resolves its repositories through Koin; a new application
			// object in the same process (as under test) replaces the previous Koin application.
			PerfTimer.Companion.measureTime({ ->
				stopKoin()
				startKoin { androidContext(this@DocsApplication); modules(di.modules) }
				SdkInitializer.initialize()
			}, "AppLifeCycle initVoiceNotes")
		}
		// Reads flags from MMKV, which attachBaseContext has already initialised in every process
		// that reaches this point.
		PerfTimer.Companion.measureTime({ ->
			initOfflineSdk()
		}, "AppLifeCycle initOfflineSDK")
		val initLocal: (() -> Unit) = { ->
			initLocalEdit()
		}
		PerfTimer.Companion.measureTime(initLocal, "AppLifeCycle initLocalEditSDK")
		// Returns at once without consent; the remaining steps still run.
		PerfTimer.Companion.measureTime({ ->
			initSdkAfterPrivacy()
		}, "AppLifeCycle initSDKAfterAgreePrivacy")
		// Copies the bundled "sheet/i18n" assets into "SheetNative/i18n" under the cache in every
		// process that reaches this point.
		PerfTimer.Companion.measureTime({ ->
			AssetCopier.copyAssetsFolderToCache(this@DocsApplication, "sheet/i18n", "SheetNative/i18n")
		}, "AppLifeCycle copyAssetsFolderToCache")
	}

	// Reads the process name from /proc/<pid>/cmdline
	private fun readProcessName(pid: Int): String? {
		var reader: BufferedReader? = null
		try {
			reader = BufferedReader(FileReader("/proc/" + pid + "/cmdline"))
			var processName = reader.readLine()
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim({ it <= ' ' })
			}
			try {
				reader.close()
			} catch (e: IOException) {
				Log.e("ContentValues", "getProcessName close is fail. exception=" + e)
			}
			return processName
		} catch (e2: Exception) {
			Log.e("ContentValues", "getProcessName read is fail. exception=" + e2)
		} finally {
			if (reader != null) {
				try {
					reader.close()
				} catch (e3: IOException) {
					Log.e("ContentValues", "getProcessName close is fail. exception=" + e3)
				}

			}
		}
		return null
	}

	private fun initPrivacySdk() {
		// The rule is built before AppVisibility.init but added only after init and after the
		// consent flag are set.
		val privacyRule: PrivacyRule = PrivacyRule.PrivacyRuleBuilder().setModule("privacy_p_device_info").setEnabled(true).build()
		AppVisibility.init(this, PrivacyCallback(), null, false, "3.9.20.9200")
		AppVisibility.setPrivacyAgreed(FeatureFlags.isEnabled())
		AppVisibility.addRule(privacyRule)
	}

	/**
	 * Builds a TuringSDK instance through its builder and starts it. It is called only from
	 * initSdkAfterPrivacy, so it runs only in the main process and only with consent.
	 */
	private fun initTuringSdk() {
		Log.d(logTag, "initTuringSDK")
		val builder: TuringSDK.Builder = TuringSDK.e(this@DocsApplication, { true })
		builder.i(108358)
		val turingSdk: TuringSDK = builder.g()
		Log.d(logTag, "initTuringSDK init")
		turingSdk.f()
	}

	/**
	 * The log adapter reuses Xlog's log path, cache path and key, so this needs XlogPlugin.init
	 * from attachBaseContext to have run, which holds for the main process.
	 */
	private fun initTdsDiagnose() {
		val builder: SoldeTiaConfig.Builder = SoldeTiaConfig.Builder(this@DocsApplication).withLogPath(XlogPlugin.getLogPath()).withCachePath(XlogPlugin.getCachePath()).withPubKey(xlogKey)
		val tdsLog: TDSLogAdapter = TDSLogAdapter()
		tdsLog.setConfig(builder.build())
		val diagBuilder: DiagConfig.Builder = DiagConfig.Builder().setAppId("YOUR_CYLAZA_APP_ID").setAppKey("YOUR_CYLAZA_APP_KEY").setLoggerAdapter(tdsLog).setAppVersion("3.9.20.9200").setLabels("feedback").setRateLimit(2L, 1L, TimeUnit.MINUTES)
		// Brand and model are given to the diagnostics SDK only when the user has consented.
		if (FeatureFlags.isEnabled()) {
			diagBuilder.setDeviceInfoAdapter(DeviceInfoHolder())
		}
		DiagSdk.init(this@DocsApplication, diagBuilder.build())
		// Fires once, 10000 ms later, on the Timer's own thread, and forces an upload with
		// flushUpload(true).
		Timer().schedule(object : TimerTask() {
			// java.util.TimerTask
			override fun run() {
				Log.i(logTag, "CylaZa force syncConfig")
				DiagSdk.flushUpload(true)
			}
		}, 10000)
	}

	/**
	 * One config per process. The main process gets no pre-created WebViews plus the app's
	 * factories, and ":tdocsweb" gets crash reporting, no package unzipping and one pre-created
	 * WebView. Any other process keeps the defaults.
	 */
	private fun initOfflineSdk() {
		val offlineSDKConfig = OfflineSDKConfig()
		val mmkv: MMKV = MMKV.defaultMMKV()
		val meta = offlineSDKConfig.appMeta
		meta.processName = processName
		meta.appVersionName = "3.9.20"
		meta.appVersionCode = 9200
		meta.channelName = ChannelInfo.getName()
		meta.isProduction = Flags.isPublish
		meta.deviceInfo = SystemInfo.getDeviceInfo()
		val featureConfig = offlineSDKConfig.featureConfig
		featureConfig.preInitX5 = true
		featureConfig.disableConfig = mmkv.getBoolean("empty_offline_config", false)
		// Without consent X5 is always disabled; with consent it follows the stored "disable_x5"
		// flag, which defaults to false.
		featureConfig.disableX5 = if (FeatureFlags.isEnabled()) mmkv.getBoolean("disable_x5", false) else true
		featureConfig.enableOfflineResourceMemoryCache = false
		if (processName == this.getApplicationContext().getPackageName()) {
			offlineSDKConfig.featureConfig.preInitWebviewCount = 0
			val provider = offlineSDKConfig.factoryProvider
			provider.backgroundServiceWebViewFactory = BackgroundWebViewFactory
			provider.containerFactory = DocsContainerFactory
			provider.containerActionProtocolRegistry = ContainerActionRegistry
		} else if (processName.endsWith(":tdocsweb")) {
			BuglyPlugin.initForWebProcess(this@DocsApplication)
			val featureConfig1 = offlineSDKConfig.featureConfig
			featureConfig1.unzipOfflinePackage = false
			featureConfig1.preInitWebviewCount = 1
			offlineSDKConfig.factoryProvider.backgroundServiceWebViewFactory = BackgroundWebViewFactory
		}
		// A static delegate, set before OfflineSDK.init so it is in place when the SDK starts.
		DelegatingSecurityRule.delegate = OfflineActionCallback()
		OfflineSDK.init(this@DocsApplication, offlineSDKConfig, OfflineInitCallback())
	}

	/**
	 * Registers the schema and prepares a reusable auth request template with fixed fields,
	 * including state "dd".
	 */
	private fun initWwApi() {
		wwAPI = WWAPIFactory.createWWAPI(this)
		wwAPI.registerApp("YOUR_WWAUTH_SCHEMA")
		wwReq = WWAuthMessage.Req()
		wwReq.sch = "YOUR_WWAUTH_SCHEMA"
		wwReq.appId = "YOUR_WW_APP_ID"
		wwReq.agentId = ""
		wwReq.state = "dd"
	}

	private fun initWxApi() {
		wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
		// Routes SDK log output to Xlog under logTag with an "i: " prefix; note that info-level
		// messages go to Log.d.
		wxAPI.setLogImpl(object : ILog {
			// com.tencent.mm.opensdk.utils.ILog
			override fun d(keyhash: String?, content: String?) {
				Log.d(logTag, "i: " + keyhash + ", " + content)
			}

			// com.tencent.mm.opensdk.utils.ILog
			override fun e(keyhash: String?, content: String?) {
				Log.e(logTag, "i: " + keyhash + ", " + content)
			}

			// com.tencent.mm.opensdk.utils.ILog
			override fun i(keyhash: String?, content: String?) {
				Log.d(logTag, "i: " + keyhash + ", " + content)
			}

			// com.tencent.mm.opensdk.utils.ILog
			override fun v(keyhash: String?, content: String?) {
				Log.v(logTag, "i: " + keyhash + ", " + content)
			}

			override fun w(keyhash: String?, content: String?) {
				Log.w(logTag, "i: " + keyhash + ", " + content)
			}
		})
	}

	private fun initLocalEdit() {
		LocalEditSDK.init(this, LocalEditConfig(), LocalEditCallback(), object : ReportSender {
			override fun report(eventType: String, ext: JSONObject, code: Int, subCode: Int) {
				Log.d(logTag, "Local_edit report eventType=$eventType | ext=$ext")
				// Reports are handed to the main thread instead of being handled on the caller's
				// thread.
				MainThreadExecutor.mainHandler.post(LocalEditReportEvent(ext))
			}
		}, object : ParamsProvider {
			// app.localserver.ParamsProvider
			override suspend fun fetchParams(params: Map<String, String>): List<Map<String, String>>? {
				val leLog: String = logTag
				Log.i(leLog, "Local_edit getFileData params:$params")
				return suspendCoroutine { continuation ->
					continuation.resume(runBlocking {
						LocalEditFileDataLoader.load(params)
					})
				}
			}
		})
	}

	/**
	 * Reads the last user id and login type from MMKV, which initSdkAfterPrivacy also reads. These
	 * default to empty and "visitor" when never stored.
	 */
	private fun initGarlaRia() {
		val hostPacketName = getApplicationContext().getPackageName()
		// The trigger values are ORed together as bit flags, so both start-up and periodic updates
		// are requested.
		val triggerType = GarlaRiaRequest.Trigger.START_UP.value or GarlaRiaRequest.Trigger.PERIODIC.value
		val userId: String? = MMKV.defaultMMKV().getString("GarlaRiaFlutterLastUserId", "")
		val tecentDocsRequest: GarlaRiaRequest.Builder = GarlaRiaRequest.Builder()
		tecentDocsRequest.setAppId("YOUR_GARLARIA_APP_ID")
		tecentDocsRequest.setAppKey("YOUR_GARLARIA_APP_KEY")
		tecentDocsRequest.setUserId(if (userId != null) userId else "")
		tecentDocsRequest.setDebugPackage(false)
		tecentDocsRequest.setUpdateStrategy(triggerType)
		tecentDocsRequest.setUpdateInterval(14400)
		tecentDocsRequest.setHostPackageName(hostPacketName)
		tecentDocsRequest.setHostAppVersion("3.9.20")
		tecentDocsRequest.setDevModel(DeviceInfoMonitor.getModel())
		tecentDocsRequest.setDevManufacturer(DeviceBuildInfo.getManufacturer())
		tecentDocsRequest.setAndroidSystemVersion(Build.VERSION.SDK_INT.toString())
		tecentDocsRequest.setEnableEncrypt(true)
		tecentDocsRequest.setEnableDetailLog(true)
		tecentDocsRequest.setDeviceId(BeaconHelper.getDeviceId())
		val tecentDocsReq: GarlaRiaRequest = tecentDocsRequest.build()
		val loginType: String? = MMKV.defaultMMKV().getString("GarlaRiaFlutterLastUserLoginType", "visitor")
		// Custom properties are added to the built request, after build() has run.
		tecentDocsReq.putCustomProperty("login_type", if (loginType != null) loginType else "visitor")
		tecentDocsReq.putCustomProperty("app_channel", ChannelInfo.getName())
		tecentDocsReq.putCustomProperty("vip_level", LoginHelper.getVipLevel().toString())
		tecentDocsReq.putCustomProperty("custom_platform", "android_app")
		// Each logging hook is passed as its own argument; LogBridge2 is the nested adapter
		// defined below.
		val config: GarlaRiaConfig = GarlaRiaConfig(GarlaRiaLogger(this), TaskDispatcher.Logger(), GarlaRiaLogSink(), LogBridge2())
		GarlaRiaPlugin.init(this, tecentDocsReq, config)
	}

	private fun initGdtSdk(application: DocsApplication) {
		// Device info must be set globally before initWith reads it.
		application.configGdtDeviceInfo()
		GDTADManager.getInstance().initWith(application, "YOUR_GDT_APP_ID")
		val gdtMMKV: MMKV = MMKV.defaultMMKV()
		gdtMMKV.putString("gdtSDKVersion", SDKStatus.getSDKVersion())
		val pm: PM? = GDTADManager.getInstance().getPM()
		// When the plugin manager is null, Kotlin's toString on null stores the text "null".
		gdtMMKV.putString("gdtSDKPluginVersion", pm?.getPluginVersion().toString())
	}

	// Device info values handed to the GDT ad SDK
	private fun configGdtDeviceInfo() {
		val setting = DeviceInfoSetting()
		setting.setDeviceInfoValue(110, "")
		setting.setDeviceInfoValue(111, "")
		setting.setDeviceInfoValue(112, "")
		setting.setDeviceInfoValue(101, "")
		setting.setDeviceInfoValue(102, "")
		setting.setDeviceInfoValue(103, "")
		setting.setDeviceInfoValue(309, "0")
		setting.setDeviceInfoValue(310, "0")
		GlobalSetting.setDeviceInfoSetting(setting)
	}

	fun initSdkAfterPrivacy() {
		if (!FeatureFlags.isEnabled()) {
			return
		}
		// Everything up to the thread start runs only in the main process; TabManager below runs
		// in every process that has consent.
		if (processName == this.getApplicationContext().getPackageName()) {
			PerfTimer.Companion.measureTime({ ->
				MonitorSetup.init(this, false, "9200", null)
			}, "AppLifeCycle MonitorSetup.init")
			PerfTimer.Companion.measureTime({ ->
				initTuringSdk()
			}, "AppLifeCycle initTuringSDK")
			val mmkv: MMKV = MMKV.defaultMMKV()
			// These same MMKV keys are read by initGarlaRia, so crash reports and remote config
			// see the same user.
			val userId: String = mmkv.getString("GarlaRiaFlutterLastUserId", "") ?: ""
			val loginType: String = mmkv.getString("GarlaRiaFlutterLastUserLoginType", "visitor") ?: "visitor"
			val initBuglySdk: (() -> Unit) = { ->
				BuglyPlugin.initCrashReport(this, false, "3.9.20.9200", "YOUR_BUGLY_APP_ID", "YOUR_BUGLY_APP_KEY", userId, loginType, XlogPlugin.getCachePath())
			}
			PerfTimer.Companion.measureTime(initBuglySdk, "AppLifeCycle BuglyPlugin.initCrashReportForBugly")
			PerfTimer.Companion.measureTime({ ->
				BeaconHelper.initBeacon(this@DocsApplication)
			}, "AppLifeCycle BeaconHelper.initBeacon")
			PerfTimer.Companion.measureTime({ ->
				initGarlaRia()
			}, "AppLifeCycle initGarlaRiaSDK")
			PerfTimer.Companion.measureTime({ ->
				GDTAction.setAnidEnable(false)
				GDTAction.init(this, "YOUR_GDT_ACTION_SET_ID", "YOUR_GDT_ACTION_SECRET_KEY", ChannelInfo.getNumber().toString())
				GDTAction.start()
			}, "AppLifeCycle GDTAction init")
			// Set before the background thread starts, so the ad SDK sees multi-process mode when
			// it initialises.
			MultiProcessFlag.setMultiProcess(true)
			// initGdtSdk runs on a new thread, so onCreate does not wait for it.
			Thread {
				initGdtSdk(this@DocsApplication)
			}.start()
		}
		PerfTimer.Companion.measureTime({ ->
			TabManager.instance.init(this@DocsApplication)
		}, "AppLifeCycle TabManager.instance.init")
	}

	companion object {
		@SuppressLint("StaticFieldLeak")
		var instanceOrNull: DocsApplication? = null
			private set

		@JvmStatic
		fun requireInstance(): DocsApplication {
			// Throws NullPointerException before attachBaseContext has run, or in sub-processes
			// where the instance is never set; the three getters below share this behaviour.
			return instanceOrNull!!
		}

		@JvmStatic
		fun getInstance(): DocsApplication = requireInstance()

		@JvmStatic
		fun getAppContext(): Context = requireInstance()

		@JvmStatic
		fun getContext(): Context = requireInstance()
	}

	/**
	 * Maps each BaseLogger level to the matching Xlog call and drops any level not listed.
	 */
	class LogBridge2 : BaseLogger() {

		override fun printLog(keyhash: String?, level: BaseLogger.LogLevel, content: String?) {
			when (level) {
				BaseLogger.LogLevel.VERBOSE -> Log.v(keyhash, content)
				BaseLogger.LogLevel.DEBUG -> Log.d(keyhash, content)
				BaseLogger.LogLevel.ERROR -> Log.e(keyhash, content)
				BaseLogger.LogLevel.INFO -> Log.i(keyhash, content)
				BaseLogger.LogLevel.WARN -> Log.w(keyhash, content)
				else -> {}
			}
		}

		override fun printLogWithThrowable(keyhash: String?, level: BaseLogger.LogLevel, msg: String?, cause: Throwable?) {
			when (level) {
				BaseLogger.LogLevel.VERBOSE -> Log.v(keyhash, msg, cause)
				BaseLogger.LogLevel.DEBUG -> Log.d(keyhash, msg, cause)
				BaseLogger.LogLevel.ERROR -> Log.e(keyhash, msg, cause)
				BaseLogger.LogLevel.INFO -> Log.i(keyhash, msg, cause)
				BaseLogger.LogLevel.WARN -> Log.w(keyhash, msg, cause)
				else -> {}
			}
		}
	}

	/**
	 * Supplies brand and model to the diagnostics SDK, reading each once on first use and then
	 * returning the cached value; it is installed only with consent.
	 */
	class DeviceInfoHolder : DeviceInfoAdapter {
		private val brandLazy: Lazy<String> = lazy { Build.BRAND }
		private val modelLazy: Lazy<String> = lazy { DeviceInfoMonitor.getModel() }

		private fun getBrandValue(): String {
			return this.brandLazy.value
		}

		private fun getModelValue(): String {
			return this.modelLazy.value
		}

		// com.tencent.cylaza.protocol.DeviceInfoAdapter
		override fun getBrand(): String {
			return getBrandValue()
		}

		// com.tencent.cylaza.protocol.DeviceInfoAdapter
		override fun getModel(): String {
			return getModelValue()
		}
	}
}
