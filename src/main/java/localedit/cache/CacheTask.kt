/*
 * Bundles a work function returning Any with an optional callback taking Any.
 */
package localedit.cache

abstract class CacheTask(
    val task: () -> Any,
    val callback: ((Any) -> Unit)? = null
)
