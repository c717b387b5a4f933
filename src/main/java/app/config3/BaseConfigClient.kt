/*
 * Fetches a config group from a remote connector, turns the response into a ConfigSnapshot, stores
 * it through subclass hooks and tells registered listeners. A request goes getConfigFromServer →
 * connector.requestConfig → buildConfig. buildConfig clears the local copy, builds and saves the
 * snapshot, and notifies listeners before the caller's callback runs. Subclasses supply storage,
 * the group name and string parsing, and every instance shares one request-field cache in the
 * companion.
 */
package app.config3

import app.webview2.VipReporter
import java.util.concurrent.ConcurrentHashMap

abstract class BaseConfigClient(
    protected val connector: RemoteConfigClient,
    protected val clientInfo: MutableMap<String, String> = VipReporter.commonParams
) {
    /**
     * Insertion-ordered set with no synchronization; adding the same listener twice keeps one
     * entry.
     */
    private val listeners = mutableSetOf<ConfigListener>()
    private object NoopConfigCallback : (ConfigSnapshot?) -> Unit {
        override fun invoke(p1: ConfigSnapshot?) {
            // The result of a background refresh is ignored.
        }
    }

    /**
     * Returns only what is already stored locally; when nothing is stored (null or an empty map) it
     * starts a background refresh and still returns it, so the first call after install or login
     * yields no config.
     */
    fun loadConfig(): Map<String, String>? {
        val config = getLocalConfig()?.getConfig()
        if (config.isNullOrEmpty()) refreshConfig()
        return config
    }

    open fun getConfigFromServer(
        configGroup: String? = null,
        callback: (ConfigSnapshot?) -> Unit
    ) {
        // Request fields are merged into a fresh map with shared-cache entries last, so a key
        // present in both is sent with the cache value: clientInfo platform=Android plus cache
        // platform=x sends x.
        val map = mutableMapOf<String, String>()
        map.putAll(clientInfo)
        map.putAll(sharedCache)

        // Listeners hear about every response, but the callback runs only when buildConfig returns
        // a snapshot.
        connector.requestConfig(
            clientInfo = map,
            version = null,
            group = getConfigGroup()
        ) { result ->
            buildConfig(result)?.also { config ->
                callback(config)
            }
        }
    }

    protected abstract fun saveConfig(config: ConfigSnapshot?): Boolean

    protected abstract fun getConfigGroup(): String

    protected abstract fun deleteLocalConfig(): Boolean

    private fun buildConfig(
        response: RemoteConfigClient.ConfigResult<*>
    ): ConfigSnapshot? {
        var tableConfigs: Map<String, String>? = null
        var config: ConfigSnapshot? = null
        // With no update the snapshot stays null and listeners get (null, false). With an update
        // the stored copy is cleared first, so a body that yields no table leaves nothing stored.
        if (response.hasUpdate) {
            deleteLocalConfig()
            when (response) {
                is RemoteConfigClient.MapConfigResult -> {
                    tableConfigs = response.config
                }

                is RemoteConfigClient.StringConfigResult -> {
                    // String bodies go through parseTableConfigs; the base version returns an
                    // empty map, which gives an empty snapshot.
                    tableConfigs = response.config?.let { parseTableConfigs(it) }
                }

                else -> {
                }
            }
            tableConfigs?.let {
                config = ConfigSnapshot(
                    getConfigGroup(),
                    it,
                    response.version,
                    response.versionName,
                    response.versionId
                ).also {
                    // Stored before the listeners hear of it: a manager that starts in between reads it.
                    saveConfig(it)
                }
            }
        }
        listeners.forEach { listener ->
            listener.onConfigChanged(config, response.hasUpdate)
        }
        return config
    }

    open fun parseTableConfigs(response: String): Map<String, String>? {
        return emptyMap()
    }


    abstract fun getLocalConfig(): ConfigSnapshot?

    fun addListener(listener: ConfigListener) {
        listeners.add(listener)
    }

    fun refreshConfig() = getConfigFromServer(callback = NoopConfigCallback)

    inner class ConfigSnapshot(
        private val group: String,
        private val config: Map<String, String>,
        private val version: String? = null,
        private val versionName: String? = null,
        private val versionId: String? = null
    ) {

        fun getConfig(): Map<String, String> {
            return config
        }

        fun getVersion(): String? {
            return version
        }
    }


    interface ConfigListener {
        fun onConfigChanged(config: ConfigSnapshot?, hasChanged: Boolean)
    }

    companion object {
        /**
         * Shared by every client instance of every subclass and handed out mutable by
         * getSharedCache, so entries put there go into all later requests.
         */
        private val sharedCache = ConcurrentHashMap<String, String>()

        fun getSharedCache(): ConcurrentHashMap<String, String> {
            return sharedCache
        }
    }
}
