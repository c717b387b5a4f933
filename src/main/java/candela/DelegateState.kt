/*
 * Holds a delegate's attached flag, frame and wrapper; view is the wrapper's first child.
 */
package candela

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup

data class DelegateState(
    val attached: Boolean,
    val frame: RectF,
    val wrapper: ViewGroup,
) {
    val view: View get() = wrapper.getChildAt(0)
}
