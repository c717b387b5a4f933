/*
 * Reads config values by typed option or by string key, each with a caller default, and registers
 * listeners for changes.
 */
package webconfig

import web.controller.ControllerModule

/** The config module of a controller: values from the startup "configs", updated by the shell. */
interface WebConfigs : ControllerModule {
    operator fun <T> get(option: ConfigOption<T>, default: T): T

    fun getString(key: String, default: String?): String?

    fun addChangeListener(listener: (Map<String, Any>) -> Unit)
}
