/*
 * Keeps the SDK's config provider and lets one process-wide flag swap it for a provider that
 * returns empty results. Reads check the flag each time, so the stored provider survives while the
 * flag is on.
 */
package com.tencent.tdocsdk.config

import android.content.Context
import androidx.annotation.Keep
import com.tencent.tdocsdk.core.Manager
import app.config3.BaseConfigManager
import app.config3.OfflineConfigManager

@Keep
class ConfigManager(context: Context) : Manager(context) {
    private var currentProvider: BaseConfigManager = OfflineConfigManager()

    /**
     * While disabled, every read builds a new NoOpConfigProvider; a write still replaces the
     * stored provider.
     */
    var configProvider: BaseConfigManager
        get() = if (disableConfig) {
            NoOpConfigProvider()
        } else {
            currentProvider
        }
        set(value) {
            currentProvider = value
        }

    class NoOpConfigProvider : BaseConfigManager() {
        override fun updateAllConfigs(clientInfo: MutableMap<String, String>) = Unit

        override fun getConfig(
            group: String,
            clientInfo: MutableMap<String, String>,
        ): Map<String, String> = emptyMap()

        override fun forceRequestUpdateConfig(
            group: String,
            clientInfo: MutableMap<String, String>,
            successCallback: ((Map<String, String>?) -> Unit)?,
        ) {
            // Gives callers an empty map so they still get a success callback.
            successCallback?.invoke(emptyMap())
        }
    }

    /**
     * Reset goes through the getter, so while disabled it reaches a fresh no-op instance.
     */
    override fun destroy() {
        configProvider.reset()

    }

    companion object {
        private var disableConfig = false
        fun setDisableConfig(disable : Boolean) {
            disableConfig = disable
        }
    }
}
