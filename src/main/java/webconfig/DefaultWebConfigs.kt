/*
 * Keeps config values in a concurrent map seeded from the startup params and reads them by option
 * or raw key, with a fallback. On the shell call configs.update it merges the arguments and passes
 * only those entries to the listeners. Listeners live in a copy-on-write list, so one can be added
 * while others are being notified.
 */
package webconfig

import util.CollectionFactory
import web.controller.JsBridgeApi
import web.controller.StartupParams
import web.controller.WebViewController
import java.util.concurrent.ConcurrentHashMap

/** Holds the startup "configs"; the shell's "configs.update" merges new values and tells the listeners. */
open class DefaultWebConfigs : WebConfigs {
    private val values = ConcurrentHashMap<String, Any>()
    private val listeners = CollectionFactory.newList<(Map<String, Any>) -> Unit>()

    override fun initialize(controller: WebViewController, params: StartupParams) {
        // Null startup values are skipped because ConcurrentHashMap cannot hold null.
        params.getConfigs().forEach { (k, v) -> if (v != null) values[k] = v }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(option: ConfigOption<T>, default: T): T = (values[option.key()] as? T) ?: default

    override fun getString(key: String, default: String?): String? = values[key] as? String ?: default

    override fun addChangeListener(listener: (Map<String, Any>) -> Unit) {
        listeners.add(listener)
    }

    override fun handleShellCall(method: String, arguments: Map<String, Any?>, result: JsBridgeApi.JsBridgeResult): Boolean {
        if (method != "configs.update") return false
        // Nulls are dropped for the same reason, so an update can change keys but never remove
        // one.
        val changed = arguments.filterValues { it != null }.mapValues { it.value!! }
        values.putAll(changed)
        listeners.forEach { it(changed) }
        // Any other method returns false above, which lets the next module take the call.
        result.success(true)
        return true
    }
}
