/*
 * Holds the plugin a delegate works for; T is covariant.
 */
package app.print

open class PluginDelegate<out T>(
    val plugin: T
)
