/*
 * A true result stops Component.dispatchEvent from going further up.
 */
package toolbar2

interface EventHandler {
    fun handleEvent(type: Int, event: Any): Boolean
}
