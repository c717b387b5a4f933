/*
 * Holds the process-wide diagnostics state for an Android app: the context, the logging and device
 * adapters, a config manager, a single-thread executor and the current client identity. init must
 * run before anything else. It stores the config pieces and registers the broadcast receiver. Only
 * in the host process does it also create the upload manager and schedule delayed
 * version-recording work. setGuid builds the ClientInfo and starts a config fetch. Uploads from
 * other processes are forwarded by broadcast, while host uploads attach ClientInfo and go to the
 * upload manager.
 */
package cylaza.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.diag.DiagConfig
import app.upload.UploadManager
import com.tencent.tddiag.core.TDosDiagnoseBroadcastReceiver
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.LogLevel
import com.tencent.tddiag.protocol.LoggerAdapter
import com.tencent.tddiag.upload.UploadTask
import app.diag2.NetworkMonitor2
import app.diag2.UploadReporter
import support.DeviceChecker
import util.TddiagLogger
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The suppression is needed because this object keeps the Context passed to init in a static
 * field.
 */
@SuppressLint("StaticFieldLeak")
object DiagCore {

    /**
     * Stays null until init, so getAppContext, and through it checkInit, throws before
     * initialization.
     */
    private var appContext: Context? = null

    /**
     * Filled from config.appVersion in init and passed as the last argument of every ClientInfo
     * built here.
     */
    private var appKey: String? = null

    private lateinit var loggerAdapter: LoggerAdapter

    private lateinit var deviceInfoAdapter: DeviceInfoAdapter

    private lateinit var uploadManager: UploadManager

    /**
     * Replaced by setGuid, or created with an empty guid by uploadLogInternal for type-3 uploads
     * when still null.
     */
    private var clientInfo: ClientInfo? = null

    /**
     * Created on first use and bound to the main looper, so posted callbacks run on the main
     * thread.
     */
    @get:JvmName("mainHandlerLazy")
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private lateinit var configManager: LogConfigManager

    /**
     * Single thread, so flush and version tasks never overlap and run in the order they were
     * submitted.
     */
    private lateinit var executor: Executor

    /**
     * Sets every lateinit field except uploadManager, which exists only in the host process; the
     * getters throw if called before this.
     */
    fun init(app: Context, config: DiagConfig, isMainProcess: Boolean) {
        // The adapter is set first so that the log line right after it already goes through the
        // configured logger.
        TddiagLogger.setLoggerAdapter(config.loggerAdapter)
        TddiagLogger.info("cylaza.core", "init host=$isMainProcess")
        appContext = app
        DeviceChecker.init(isMainProcess)
        NetworkMonitor2.initCgiHost(config.uploadUrl)
        deviceInfoAdapter = config.deviceInfoAdapter
        appKey = config.appVersion
        loggerAdapter = config.loggerAdapter
        executor = Executors.newSingleThreadScheduledExecutor()
        configManager = LogConfigManager(context = app, appId = config.appId, appKey = config.appKey, executor = executor)
        TDosDiagnoseBroadcastReceiver.registerLogReceiver(app, isMainProcess)
        if (isMainProcess) {
            uploadManager = UploadManager(app, config)
            // Waits 10 seconds on the main thread, then hands the version task to the executor.
            mainHandler.postDelayed({ initBugly() }, 10_000)
        }
    }

    /**
     * 设置终端唯一ID，guid非空时会拉取配置
     *
     * 只能在主进程调用，依赖初始化接口
     *
     * @param guid 唯一标识，由接入方提供
     */
    fun setGuid(guid: String) {
        TddiagLogger.info("cylaza.core", "setGuid $guid")
        // Throws IllegalStateException when called outside the host process.
        check(DeviceChecker.isHost()) { "call on host process only" }
        val oldGuid = clientInfo?.guid
        // The first call always proceeds, because a null old guid never equals a String. Repeating
        // the same guid neither rebuilds ClientInfo nor refetches config.
        if (oldGuid == guid) return

        UploadReporter.setGuid(guid)

        val appContext = getAppContext()
        clientInfo = ClientInfo(appContext, guid, DeviceUuid.getOrCreateUuid(appContext), deviceInfoAdapter, appKey)

        // An empty guid is still stored, but no config fetch runs.
        if (guid.isNotEmpty()) configManager.updateConfig(clientInfo!!, false, 0)
    }

    /**
     * 同步更新config
     */
    fun syncGuid(force: Boolean): Boolean {
        TddiagLogger.info("cylaza.core", "sync force=$force")
        check(DeviceChecker.isHost()) { "call on host process only" }
        val cInfo = clientInfo
        // Returns false without fetching until a non-empty guid has been set; otherwise returns
        // whatever updateConfig returns.
        if (cInfo == null || cInfo.guid.isNullOrEmpty()) {
            TddiagLogger.info("cylaza.core", "can not sync, call CylaZa.setUserId() first")
            return false
        }
        return configManager.updateConfig(cInfo, force, 0)
    }

    /**
     * 手动触发一次日志上传
     */
    fun uploadLog(task: UploadTask, shouldSync: Boolean) {
        if (!DeviceChecker.isHost()) {
            TDosDiagnoseBroadcastReceiver.sendUploadLogBroadcast(getAppContext(), task, shouldSync)
            // 同步时等待500ms
            if (shouldSync) {
                // Blocks the caller for 500 ms after broadcasting; nothing here confirms that the
                // host finished the upload.
                Thread.sleep(500)
            } else {
                // 不支持listener
                val listener = task.listener
                // The listener gets onStart then onSuccess posted right away, whatever the host's
                // upload outcome.
                if (listener != null) {
                    TddiagLogger.error("cylaza.core", "listener only available in host process", IllegalStateException("not host process"))
                    getMainHandler().post { listener.onStart() }
                    getMainHandler().post { listener.onSuccess() }
                }
            }
        } else {
            uploadLogInternal(task, shouldSync)
        }
    }

    fun uploadLogInternal(task: UploadTask, saveSync: Boolean) {
        TddiagLogger.info("cylaza.core", "uploadLogInternal sync=$saveSync")
        check(DeviceChecker.isHost()) { "call on host process only" }
        // 类型3的上传不要求已设置guid
        if (task.uploadType != 3) {
            if (clientInfo == null || clientInfo!!.guid.isNullOrEmpty()) {
                TddiagLogger.error("cylaza.core", "can not upload, call CylaZa.setUserId() first", IllegalStateException("guid not set"))
                return
            }
        }
        // Only a type-3 task can reach this point with clientInfo still null.
        if (clientInfo == null) {
            val appContext = getAppContext()
            clientInfo = ClientInfo(appContext, "", DeviceUuid.getOrCreateUuid(appContext), deviceInfoAdapter, appKey)
        }
        task.clientInfo = clientInfo!!
        if (saveSync) {
            uploadManager.discardTask(task)
        } else {
            uploadManager.upload(task)
        }
    }

    object DeviceUuid {

        /**
         * Cached after the first lookup, so later calls skip SharedPreferences.
         */
        private var uuid: String? = null

        fun getOrCreateUuid(context: Context): String {
            if (uuid != null) return uuid!!
            val pref = context.getSharedPreferences("cylaza_uuid", Context.MODE_PRIVATE)
            var text: String? = null
            try {
                // A non-string value stored under "uuid" throws ClassCastException; it is then
                // overwritten with a fresh UUID.
                text = pref.getString("uuid", null)
            } catch (ignored: ClassCastException) {
                // 存储的值类型不符时忽略，重新生成
            }
            if (text == null) {
                text = UUID.randomUUID().toString()
                // apply writes in the background; the new value is returned at once from the
                // cache.
                pref.edit().putString("uuid", text).apply()
            }
            uuid = text
            return uuid!!
        }
    }

    /** Throws until init has run. */
    fun checkInit() {
        getAppContext()
    }

    fun getAppContext(): Context {
        return checkNotNull(appContext) { "must call CylaZa.initialize() first" }
    }

    fun getDeviceInfoAdapter(): DeviceInfoAdapter {
        return deviceInfoAdapter
    }

    fun getLoggerAdapter(): LoggerAdapter {
        return loggerAdapter
    }

    fun getMainHandler() = mainHandler

    fun flushLog() {
        TddiagLogger.info("cylaza.core", "flushLog")
        // Returns before the flush happens, because the task is queued on the single executor.
        executor.execute(FlushLogTask())
    }

    private fun initBugly() {
        val context = getAppContext()
        executor.execute(InitBuglyTask(context))
    }

    fun setColorLevel(@LogLevel level: Int, broadcast: Boolean) {
        TddiagLogger.info("cylaza.core", "setColorLevel $level")
        loggerAdapter.setColorLevel(level)
        // Only the host process broadcasts; otherwise just the local adapter level changes.
        if (broadcast && DeviceChecker.isHost()) {
            TDosDiagnoseBroadcastReceiver.sendColorLevelBroadcast(getAppContext(), level)
        }
    }

    fun getDeviceId(): String {
        val context = getAppContext()
        return DeviceUuid.getOrCreateUuid(context)
    }

}
