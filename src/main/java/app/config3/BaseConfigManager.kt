/*
 * Keeps listener sets per config group and serves as the base for config managers. Subclasses
 * implement getConfig, forceRequestUpdateConfig and updateAllConfigs, and call notifyConfigUpdated
 * to push a group's new map to the listeners registered under that group. reset drops every
 * registration before calling the subclass hook onReset.
 */
package app.config3

import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate

abstract class BaseConfigManager {

    interface ConfigListener {
        fun onConfigUpdated(config: Map<String, String>)

        object ConfigListenerHelper {
            // Runs handler with type and never lets its exception escape. A failure is logged with
            // its stack trace, falling back to printStackTrace if the SDK logger throws too. A
            // success is logged at info level. Both logs are tagged from the listener's class.
            fun reportUpdateResult(listener: ConfigListener, type: String, handler: (String) -> Unit) {
                runCatching {
                    handler(type)
                }.onFailure { error ->
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_" + getClassTag(listener), error , "update $type config failed".truncate())
                    }.onFailure {
                        error.printStackTrace()
                    }
                }.onSuccess {
                    OfflineSDK.logger.i("tdocOfflineSdk_" + getClassTag(listener), "$type config updated".truncate())
                }
            }
        }
    }

    /**
     * Listeners are added on the main thread while a config client notifies them from its own
     * thread, so the map and sets are concurrent ones (a set keeps its listeners' order).
     */
    val listeners: MutableMap<String, MutableSet<ConfigListener>> = java.util.concurrent.ConcurrentHashMap()

    fun reset() {
        listeners.clear()
        onReset()
    }

    protected open fun onReset() {}

    protected fun notifyConfigUpdated(group: String, config: Map<String, String>) {
        // A group with no listeners does nothing. Listeners run one after another on the calling
        // thread, so a slow listener delays the rest.
        listeners[group]?.forEach {
            it.onConfigUpdated(config)
        }
    }

    fun addListener(group: String, listener: ConfigListener) {
        (listeners[group] ?: java.util.concurrent.CopyOnWriteArraySet<ConfigListener>()).apply {
            add(listener)
        }.also {
            listeners[group] = it
        }
    }

    fun removeListener(group: String, listener: ConfigListener) {
        listeners[group]?.remove(listener)
    }

    abstract fun getConfig(group: String, clientInfo: MutableMap<String, String> = mutableMapOf<String,String>()): Map<String, String>
    abstract fun forceRequestUpdateConfig(group: String, clientInfo: MutableMap<String, String> = mutableMapOf<String,String>(), callback: ((Map<String, String>?) -> Unit)? = null)
    abstract fun updateAllConfigs(clientInfo:MutableMap<String, String> = mutableMapOf<String,String>())
}
