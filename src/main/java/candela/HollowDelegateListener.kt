/*
 * Declares the callbacks a host supplies for native views: one required factory and four optional
 * hooks that receive the delegate id, the inner view and its params. CandelaPlugin calls the
 * factory on createDelegate, and calls the hooks on activity binding, attach, detach and destroy.
 */
package candela

import android.graphics.RectF
import android.view.View

/** Builds the native view of a delegate from its label, frame and index. */
typealias DelegateOnCreate = (String, RectF, Int) -> View?
typealias DelegateOnBindActivity = (Int, View, Map<String, Any?>) -> Unit
/**
 * Called after the wrapper is placed and the delegate is linked to its shadow.
 */
typealias DelegateOnAttach = (Int, View, Map<String, Any?>) -> Unit
typealias DelegateOnDetach = (Int, View, Map<String, Any?>) -> Unit
/**
 * Called after the delegate has been removed from the plugin's map.
 */
typealias DelegateOnDestroy = (Int, View, Map<String, Any?>) -> Unit

/**
 * 空心对象的代理事件
 * */
data class HollowDelegateListener(
    val delegateOnCreate: DelegateOnCreate,
    val delegateOnBindActivity: DelegateOnBindActivity? = null,
    val delegateOnAttach: DelegateOnAttach? = null,
    val delegateOnDetach: DelegateOnDetach? = null,
    val delegateOnDestroy: DelegateOnDestroy? = null,
) {

    override fun toString(): String {
        return "HollowDelegateListener(delegateOnCreate=${delegateOnCreate}, delegateOnBindActivity=${delegateOnBindActivity}, delegateOnAttach=$delegateOnAttach, delegateOnDetach=$delegateOnDetach, delegateOnDestroy=${delegateOnDestroy})"
    }
}
