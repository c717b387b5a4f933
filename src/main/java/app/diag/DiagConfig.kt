/*
 * Holds the settings for the log-upload SDK and fills them in through the nested Builder. Every
 * property has a private setter, so values only arrive through Builder methods, which write
 * straight into one DiagConfig instance. build checks the required lateinit fields, supplies a
 * default device adapter, and returns that same instance rather than a copy.
 */
package app.diag

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.LoggerAdapter
import device.util.DeviceBuildInfo
import java.util.concurrent.TimeUnit

/**
 * 日志上报sdk配置，必填 appId appKey loggerAdapter
 */
class DiagConfig{
    lateinit var appId : String // 必填项
        private set
    lateinit var appKey: String // 必填项
        private set

    lateinit var loggerAdapter: LoggerAdapter // 必选项 本地日志接口
        private set

    lateinit var deviceInfoAdapter: DeviceInfoAdapter // optional 设备信息接口 接口提供了默认实现
        private set
    /**
     * Read from the diag.server.url system property when the config is created; the fixed default
     * applies only when that property is absent.
     */
    var uploadUrl = System.getProperty("diag.server.url") ?: "https://content.config.example/" // optional 上报请求接口
        private set
    var appVersion: String?=null // optional 上报日志中记录的版本号
        private set
    var labels: Set<String>? = null // optional 默认的日志标签 总是会包含在上报请求中
        private set
    var fallbackRateLimit: Pair<Long, Long>? = null // optional TODO unsupported 未知标签日志频次（因为标签会因业务侧而异）
        private set
    /**
     * First is the maximum count and second the period, already converted to milliseconds by
     * setRateLimit.
     */
    var rateLimit: Pair<Long, Long>? = null // optional 上报频率设置
        private set

    class Builder {
        private val config = DiagConfig()
        fun setAppId(appId: String) = this.apply { config.appId = appId }
        fun setAppKey(appKey: String) = this.apply { config.appKey = appKey }
        fun setAppVersion(appVersion: String) = this.apply { config.appVersion = appVersion }
        fun setLabels(vararg labels: String) = this.apply { config.labels = setOf(*labels) }
        fun setDeviceInfoAdapter(deviceInfoAdapter: DeviceInfoAdapter) = this.apply { config.deviceInfoAdapter = deviceInfoAdapter }
        fun setLoggerAdapter(loggerAdapter: LoggerAdapter) = this.apply { config.loggerAdapter = loggerAdapter }
        /**
         * Rejects a non-positive limit or period with IllegalStateException before storing
         * anything; for example (10, 1, MINUTES) is stored as Pair(10, 60000).
         */
        fun setRateLimit(limit: Long, period: Long, timeUnit: TimeUnit) = this.apply{
            if(limit <= 0){
                throw IllegalStateException("expect limit > 0")
            }
            if(period <= 0){
                throw IllegalStateException("expect period > 0")
            }
            config.rateLimit = Pair(limit, timeUnit.toMillis(period) )
        }

        /**
         * Checks appId, appKey and loggerAdapter in that order, so only the first missing one is
         * reported; only deviceInfoAdapter gets a default. Setters called after build still change
         * the returned object, because it is the builder's own instance.
         */
        fun build(): DiagConfig {
            val r = config
            if (!r::appId.isInitialized) {
                throw IllegalStateException("appId must set")
            }
            if(!r::appKey.isInitialized) {
                throw IllegalStateException("appKey must set")
            }
            if(!r::loggerAdapter.isInitialized){
                throw IllegalStateException("loggerAdapter must set")
            }
            if(!r::deviceInfoAdapter.isInitialized){
                r.deviceInfoAdapter = DefaultDeviceInfo()
            }
            return r
        }

        /**
         * Used when no device info adapter was set: the model comes from DeviceInfoMonitor and the
         * brand from DeviceBuildInfo.
         */
        class DefaultDeviceInfo: DeviceInfoAdapter{
            override fun getModel(): String? {
                return DeviceInfoMonitor.getModel()
            }

            override fun getBrand(): String? {
                return DeviceBuildInfo.getBrand()
            }
        }
    }

    companion object {

    }

}
