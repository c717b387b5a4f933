/*
 * Exposes the ImageUtils dp-to-pixel conversion as a static call for Java.
 */
package util

import android.content.Context
import shake.scroll.ImageUtils

object DimensionUtil {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = ImageUtils.dpToPx(context, dp)
}
