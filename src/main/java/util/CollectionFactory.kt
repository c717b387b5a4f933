/*
 * Hands out copy-on-write lists, where every change copies the backing array.
 */
package util

import java.util.concurrent.CopyOnWriteArrayList

object CollectionFactory {
    /** Listener lists: safe to change while they are being iterated. */
    fun <T> newList(): MutableList<T> = CopyOnWriteArrayList()
}
