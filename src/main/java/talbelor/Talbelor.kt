/*
 * Builds one RemoteDelivery client from PMonitor's device and app properties, then serves config
 * reads and a two-key remote fetch through it. The delivery and initialized fields are the shared
 * state: initTalbelor writes them under a lock, and the getters and fetchRemoteConfig read
 * delivery, falling back to logging when it is null. initWhenReady picks the start path: init now
 * if PMonitor is ready, otherwise wait for its callback. ConfigCallback flattens fetched items
 * into a string map, and LogRouter sends the SDK's log output to TalbelorLogger.
 */
package talbelor

import android.annotation.SuppressLint
import ii.ChannelInfo
import jh.PMonitor
import kh.InitCallback
import kh.MonitorProperties.PropertyKey
import oj.DeliveryConfig
import oj.DeliveryDependencies
import oj.RemoteDelivery
import org.json.JSONObject
import ph.Reporter
import app.offline.sync.SyncItem
import qj.Logger
import qj.Logger.LogLevel
import task.TaskContextProvider
import task.TaskDispatcher
import task.TaskHelper
import sj.SyncCallback
import uj.DataSource
import vi.TalbelorLogger
import yi.ProcessUtils

/**
 * Process-wide holder of the remote delivery client; every read returns null until initTalbelor
 * succeeds.
 */
object Talbelor {

    /**
     * Both values go unchanged into DeliveryConfig; they are not the same as
     * PMonitor.config.appId, which fetchRemoteConfig uses in its key.
     */
    private var appKey = "YOUR_APP_KEY"
    private var appId = "YOUR_APP_ID"

    /**
     * Only initTalbelor assigns this field, and it does so only on success; the readers take it
     * without holding the lock.
     */
    @SuppressLint("StaticFieldLeak")
    private var delivery: RemoteDelivery? = null

    /**
     * This flag becomes true only after create returns, so a thrown exception leaves it false and
     * a later call tries again.
     */
    private var initialized = false

    fun getConfig(key: String): JSONObject? {
        // Reading into a local means the null check and the call see the same reference.
        val current = delivery
        return if (current != null) {
            current.getJSONObject(key, null, true)
        } else {
            TalbelorLogger.error(TAG, "talbelor is not init for getConfig=$key")
            null
        }
    }

    fun getStringConfig(key: String): String? {
        val current = delivery
        return if (current != null) {
            current.getString(key, null, true)
        } else {
            TalbelorLogger.error(TAG, "talbelor is not init for getStringConfig=$key")
            null
        }
    }

    /**
     * If PMonitor is already initialized, the client is built in whatever process this runs in.
     * Otherwise the listener builds it only when onReady reports the main process.
     */
    fun initWhenReady() {
        if (PMonitor.isInitialized()) {
            initTalbelor()
        } else {
            PMonitor.addInitCallback(InitListener())
        }
    }

    /**
     * The lock and the flag together allow at most one successful creation, even with concurrent
     * callers.
     */
    @Synchronized
    private fun initTalbelor() {
        if (initialized) {
            return
        }
        val deliveryConfig = DeliveryConfig.Builder().run {
            setAppKey(appKey)
            setAppId(appId)
            setUserId(PMonitor.getProperty(PropertyKey.APP_USER_ID))
            setDebugMode(PMonitor.config.debug)
            setPackageName(PMonitor.config.context.packageName)
            setChannel(ChannelInfo.Default.channel)
            setModel(PMonitor.getProperty(PropertyKey.SYS_MODEL))
            setBrand(PMonitor.getProperty(PropertyKey.SYS_BRAND))
            setOsVersion(PMonitor.getProperty(PropertyKey.SYS_VERSION_INT))
            setTestMode(PMonitor.config.debug)
            // Non-main processes read from local storage; the main process keeps the builder's
            // default data source.
            if (!ProcessUtils.isMainProcess(PMonitor.config.context)) {
                setDataSource(DataSource.FROM_LOCAL_STORAGE)
            }
            setExtra(mapOf("packageName" to PMonitor.config.context.packageName))
            build()
        }

        val deliveryDependencies = DeliveryDependencies(
            TaskContextProvider(PMonitor.config.context),
            TaskDispatcher.Default(),
            TaskHelper(),
            LogRouter()
        )
        // A failure is logged and swallowed, delivery keeps its previous null, and Reporter.report
        // runs only after success.
        try {
            delivery = RemoteDelivery.create(
                PMonitor.config.context,
                deliveryConfig,
                deliveryDependencies,
                null
            )
            initialized = true
            TalbelorLogger.info(TAG, "talbelor init success")
            Reporter.report()
        } catch (e: Exception) {
            TalbelorLogger.errorWithThrowable(TAG, "talbelor init fail", e)
        }
    }

    /**
     * Neither callback fires when this returns early because the process is not the main one or
     * init has not run. Callers only hear back once a request is sent.
     */
    fun fetchRemoteConfig(
        success: (map: Map<String, String>) -> Unit,
        fail: (reason: String) -> Unit = {}
    ) {
        if (!ProcessUtils.isMainProcess(PMonitor.config.context)) {
            TalbelorLogger.info(TAG, "not main process, ignore pull config")
            return
        }
        if (delivery == null) {
            TalbelorLogger.info(TAG, "not init, ignore pull config")
            return
        }
        // The first key embeds PMonitor's appId, so an appId of 42 requests "rightly-app_42"
        // together with the fixed key.
        delivery?.requestMultiRemoteData(
            listOf("rightly-app_${PMonitor.config.appId}", "rightly-constitution-android"),
            ConfigCallback(fail, success)
        )
    }

    private class InitListener : InitCallback {
        override fun onReady(isMainProcess: Boolean) {
            if (isMainProcess) {
                Talbelor.initTalbelor()
            }
        }
    }

    private class ConfigCallback(
        private val fail: (String) -> Unit,
        private val success: (Map<String, String>) -> Unit
    ) : SyncCallback {
        /**
         * Null data gives an empty map. Items with a null value are skipped, and with a repeated
         * key the later item wins: (a,"1"), (b,null), (a,"2") gives {a="2"}.
         */
        override fun onSuccess(data: MutableList<SyncItem>?) {
            if (PMonitor.config.debug) {
                data?.forEach {
                    TalbelorLogger.debug(TAG, "onSuccess data: $it")
                }
            }
            val result = mutableMapOf<String, String>()
            data?.forEach {
                it.value()?.let {value->
                    result[it.key()] = value
                }
            }
            success(result)
        }

        /**
         * The reason "config result empty" counts as success with an empty map; any other reason
         * reaches fail.
         */
        override fun onFail(reason: String) {
            TalbelorLogger.error(TAG, "requestMultiRemoteData fail: $reason")
            if ("config result empty" == reason) {
                onSuccess(null)
            } else {
                fail(reason)
            }
        }
    }

    // Routes the delivery SDK's log output to TalbelorLogger.
    private class LogRouter : Logger() {
        override fun log(tag: String?, logLevel: LogLevel, message: String?) {
            // VERBOSE folds into debug and WARN into error, because TalbelorLogger is only called
            // at three levels here.
            when (logLevel) {
                LogLevel.VERBOSE,
                LogLevel.DEBUG -> {
                    TalbelorLogger.debug(tag, message)
                }

                LogLevel.INFO -> {
                    TalbelorLogger.info(tag, message)
                }

                LogLevel.WARN,
                LogLevel.ERROR -> {
                    TalbelorLogger.error(tag, message)
                }

            }
        }

        override fun logThrowable(
            tag: String?,
            logLevel: LogLevel,
            message: String?,
            throwable: Throwable?
        ) {
            when (logLevel) {
                LogLevel.VERBOSE,
                LogLevel.DEBUG -> {
                    TalbelorLogger.debugWithThrowable(tag, message, throwable)
                }

                LogLevel.INFO -> {
                    TalbelorLogger.infoWithThrowable(tag, message, throwable)
                }

                LogLevel.WARN,
                LogLevel.ERROR -> {
                    TalbelorLogger.errorWithThrowable(tag, message, throwable)
                }

            }
        }
    }

    /**
     * Shared by the object and its nested classes.
     */
    private const val TAG = "TalbelorCore"
}
