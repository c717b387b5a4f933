/*
 * Passes plugin allow and block checks to PluginController and reads a plugin's config from
 * ConfigProxy.
 */
package lag.monitor

import com.tencent.rmonitor.base.config.ConfigProxy
import com.tencent.rmonitor.base.config.data.m_2
import plugin.PluginController

internal object PluginConfigs {

    fun isAllowed(pluginName: String) = PluginController.instance.isAllowed(pluginName)

    fun isBlocked(pluginName: String) = PluginController.instance.isBlocked(pluginName)

    fun getPluginConfig(pluginName: String): m_2? {
        return try {
            // Any Throwable from the lookup turns into null, so callers must handle a missing
            // config.
            ConfigProxy.config.k(pluginName)
        } catch (e: Throwable) {
            null
        }
    }
}
