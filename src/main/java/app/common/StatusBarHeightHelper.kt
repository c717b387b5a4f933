/*
 * Computes the status bar height in pixels once, from the platform's status_bar_height dimension,
 * and keeps it in a static field. A value of -1 marks "not computed"; any other value is returned
 * directly without touching resources. Because the field is public and mutable, setting it back to
 * -1 forces recomputation with the next context passed in.
 */
package app.common

import android.content.Context
import util.DimensionUtil

object StatusBarHeightHelper {

    @JvmField
    var cachedStatusBarHeight: Int = -1

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        if (cachedStatusBarHeight == -1) {
            var statusBarHeight = 0
            // 获取status_bar_height资源的ID
            val resourceId: Int = context.getResources().getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                //根据资源ID获取相应的尺寸值 返回px
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId)
            }
            var density: Float = context.getResources().getDisplayMetrics().density
            if (LogHelper.isEnabled()) {
                LogHelper.logDebug("systembar", 2, "getStatusBarHeight org=" + statusBarHeight + ", sys density=" +
                        density + ", cur density=" + context.getResources().getDisplayMetrics().density)
            }
            // Both densities come from the same DisplayMetrics, so the scale is normally 1. The
            // guard replaces a non-positive result with 1.
            var scale: Float = density / context.getResources().getDisplayMetrics().density
            if (scale <= 0) {
                scale = 1.0f
            }
            if (statusBarHeight <= 0) {
                // Without a platform dimension, the fallback is 25 dp times the scale, converted
                // to pixels by DimensionUtil.
                statusBarHeight = DimensionUtil.dpToPx(context, scale * 25)
            } else {
                // 直接用scale向上取整
                statusBarHeight = Math.ceil(statusBarHeight * scale + 0.5).toInt()
            }
            cachedStatusBarHeight = statusBarHeight
        }
        if (LogHelper.isEnabled()) {
            LogHelper.logInfo("systembar", 2, "height=" + cachedStatusBarHeight)
        }
        return cachedStatusBarHeight
    }

}
