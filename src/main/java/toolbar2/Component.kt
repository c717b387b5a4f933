package toolbar2

import android.content.Context

/**
 * Parent links are set by the caller; a component with no parent consumes nothing.
 */
abstract class Component<T>(val context: Context, val data: T) : EventHandler {
    var parent: Component<*>? = null
    abstract val key: String

    abstract fun bind(data: T)

    override fun handleEvent(type: Int, event: Any): Boolean = false

    // Offers the event to the parent first, then passes it further up the chain.
    fun dispatchEvent(type: Int, event: Any): Boolean {
        val handler = parent
        // The component's own handleEvent is never consulted here, only its ancestors'.
        if (handler != null && handler.handleEvent(type, event)) {
            return true
        }

        // Recursion ends at the root, whose null parent yields false.
        return parent?.dispatchEvent(type, event) ?: false
    }

    open fun onStart() {}

    open fun onStop() {}
}
