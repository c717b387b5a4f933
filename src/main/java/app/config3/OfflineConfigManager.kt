/*
 * Routes config requests by group key to two clients that share one connector. Each non-null
 * snapshot those clients build is forwarded to notifyConfigUpdated under the same key. A lookup by
 * an unknown key, or any lookup after onReset, finds no client.
 */
package app.config3

import app.config3.BaseConfigClient.ConfigListener
import app.config3.BaseConfigClient.ConfigSnapshot
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate
import java.util.concurrent.ConcurrentHashMap

class OfflineConfigManager : BaseConfigManager() {
    val connector: RemoteConfigClient
    private val clients = ConcurrentHashMap<String, BaseConfigClient>()

    init {
        connector = ConfigClientFactory.createClient()
        val client1 = OfflineConfigClient(connector)
        val client2 = OfflineVipConfig(connector)
        clients.put("Offline", client1)
        clients.put("OfflineVipReport", client2)
        // Listeners are attached in init, before any refresh can run, so no snapshot these clients
        // build goes unreported; a null snapshot is not forwarded.
        client1.addListener(object : BaseConfigClient.ConfigListener {

            override fun onConfigChanged(config: ConfigSnapshot?, hasChange: Boolean) {
                if (config != null) {
                    OfflineSDK.logger.d(
                        "tdocOfflineSdk_" + getClassTag(this),
                        ("config updated:" + config.getConfig()).truncate()
                    )
                    notifyConfigUpdated("Offline", config.getConfig())
                }
            }
        })
        client2.addListener(object : BaseConfigClient.ConfigListener {

            override fun onConfigChanged(config: ConfigSnapshot?, hasChange: Boolean) {
                if (config != null) {
                    notifyConfigUpdated("OfflineVipReport", config.getConfig())
                }
            }
        })
    }

    override fun forceRequestUpdateConfig(
        group: String,
        clientInfo: MutableMap<String, String>,
        callback: ((Map<String, String>?) -> Unit)?
    ) {
        // An unknown group does nothing, and the callback is never invoked.
        clients[group]?.getConfigFromServer(
            "",
            ConfigCallbackAdapter(callback)
        )
    }

    override fun getConfig(group: String, clientInfo: MutableMap<String, String>): Map<String, String> {
        // Reads the local snapshot only; when it is empty, loadConfig starts a background refresh
        // and this returns what was stored, or an empty map.
        return clients[group]?.loadConfig()
            ?: emptyMap()
    }

    override fun updateAllConfigs(clientInfo: MutableMap<String, String>) {
        clients.forEach { (_, client) ->
            client.refreshConfig()
        }
    }

    override fun onReset() {
        // Clearing the map leaves the clients and their listeners alive; later calls through this
        // manager just find nothing.
        clients.clear()
    }

    /**
     * Unwraps a snapshot into its map so callers get a plain Map or null.
     */
    private class ConfigCallbackAdapter(private val callback: ((Map<String, String>?) -> Unit)?) :
        (ConfigSnapshot?) -> Unit {
        override fun invoke(config: ConfigSnapshot?) = onConfig(config)

        private fun onConfig(config: ConfigSnapshot?) {
            callback?.invoke(config?.getConfig())
        }
    }

}
