/*
 * Component that keeps children by key and forwards onStart and onStop to each of them, in
 * insertion order. addChild drops null and replaces any child with the same key, but it does not
 * set the child's parent.
 */
package toolbar2

import android.content.Context

abstract class CompositeComponent<T>(context: Context, data: T) : Component<T>(context, data) {

    val children: MutableMap<String, Component<*>> = mutableMapOf()

    override fun onStart() {
        for (item in children.values) {
            item.onStart()
        }
    }

    override fun onStop() {
        for (item in children.values) {
            item.onStop()
        }
    }

    /**
     * The cast checks only Component, so a wrong D fails later, where the data is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <D> getChild(key: String): Component<D>? {
        return children[key] as? Component<D>
    }

    fun <D> addChild(component: Component<D>?) {
        if (component != null) {
            children[component.key] = component
        }
    }
}
