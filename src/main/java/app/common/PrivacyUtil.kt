/*
 * Decides from SystemInfo screen metrics whether the device counts as a tablet and, if not, locks
 * the activity to portrait. isTablet returns null when the metrics are incomplete, and
 * applyOrientation then leaves the orientation as it was.
 */
@file:JvmName("PrivacyUtil")

package app.common

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import kotlin.math.pow
import kotlin.math.sqrt

// 设置Orientation
fun applyOrientation(activity: Activity) {
    // Tablets get an unspecified orientation, so the system chooses; phones are fixed to portrait.
    isTablet(activity.applicationContext)?.let { isHd ->
        activity.requestedOrientation = if (isHd) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

/**
 * 这个手机是hd吗
 * 屏幕长或宽不小于1024dp，或屏幕物理尺寸不小于10寸
 *
 * [null] if the screen metrics are unavailable.
 */
fun isTablet(context: Context): Boolean? {
    val screenMetricMap = SystemInfo.getScreenMetrics(context)
    val shorterPixelSize = screenMetricMap["width"]
    val largerPixelSize = screenMetricMap["height"]
    val densityDpi = screenMetricMap["density"]
    if (shorterPixelSize == null || largerPixelSize == null || densityDpi == null || densityDpi <= 0.0) {
        return null
    }
    // 手机分辨率长宽大于1024
    // 屏幕物理直径大于10
    val largerDp = largerPixelSize / densityDpi
    // The "density" metric is used as a pixels-per-dp factor, e.g. 2560 px / 2.0 = 1280 dp, which
    // reaches 1024 and counts as a tablet.
    val shorterDp = shorterPixelSize / densityDpi
    return if (largerDp >= 1024 || shorterDp >= 1024) {
        true
    } else {
        val dpiX = screenMetricMap["xdpi"]
        val dpiY = screenMetricMap["ydpi"]
        if (dpiX != null && dpiX > 0.0 && dpiY != null && dpiY > 0.0) {
            // Pixels divided by dots per inch give inches, e.g. 1200/240 = 5 and 1920/240 = 8, a
            // diagonal of about 9.43, so not a tablet. Missing or non-positive xdpi or ydpi gives
            // false.
            val shorterSize = shorterPixelSize / dpiX
            val largerSize = largerPixelSize / dpiY
            sqrt(shorterSize.pow(2.0) + largerSize.pow(2.0)) >= 10
        } else {
            false
        }
    }
}
