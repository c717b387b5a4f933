/*
 * Converts dp to pixels, rounding to the nearest: 10 dp at density 2.75 gives 28.
 */
package app.common.docs.base.ui.display

import android.content.Context

object DisplayUtil {
    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
