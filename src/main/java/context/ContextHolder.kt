/*
 * updateContext replaces the held reference. get returns null when no reference was set or when
 * the referenced context has been collected.
 */
package context

import android.content.Context
import java.lang.ref.WeakReference

/**
 * The context of the current launcher activity, held weakly, for code that has none of its own.
 */
object ContextHolder {
    private var contextRef: WeakReference<Context>? = null

    fun updateContext(ref: WeakReference<Context>) {
        contextRef = ref
    }

    @JvmStatic
    fun get(): Context? = contextRef?.get()
}
