/*
 * Wraps a single RectF frame in an immutable data-class value.
 */
package candela

import android.graphics.RectF

data class ShadowState(val frame: RectF)
