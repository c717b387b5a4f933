/*
 * Holds an ordered, duplicate-free list of listeners. Add, remove, first-lookup and copy each
 * swallow any Throwable rather than propagating it.
 */
package listener

import com.tencent.rmonitor.base.plugin.listener.IBaseListener

class ListenerList<T> where T : IBaseListener {

    val listeners = ArrayList<T>()

    fun addListener(listener: T) {
        try {
            // Duplicates are detected by equals.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        } catch (e: Throwable) {
        }
    }

    fun getFirstListener(): T? {
        return try {
            if (listeners.isNotEmpty()) listeners.first() else null
        } catch (e: Throwable) {
            null
        }
    }

    fun copyListeners(): ArrayList<T> {
        // Returns a snapshot, empty if copying throws, so callers can iterate without touching the
        // live list.
        val listeners = ArrayList<T>()
        try {
            listeners.addAll(this.listeners)
        } catch (e: Throwable) {

        }
        return listeners
    }

    fun removeListener(listener: T) {
        try {
            listeners.remove(listener)
        } catch (e: Throwable) {

        }

    }

    fun isEmpty() = listeners.isEmpty()

}
