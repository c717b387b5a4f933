/*
 * Holds process-wide navigation bar state in companion fields: the detected navigation mode as an
 * ordinal, an immersive flag and a bar ratio. updateNavigation detects the mode and, only when the
 * app was started from the widget app, also stores immersive and ratio. applyImmersive either sets
 * window flags for gesture navigation or records non-immersive state.
 */
package app.common

import android.content.Context
import android.view.Window
import widget.WidgetPlugin

class NavigationBarHelper {
    companion object {
        private var navModeValue = 0
        private var immersiveValue = false
        private var barRatioValue = 0.0

        @JvmStatic
        fun getBarRatio(): Double {
            return barRatioValue
        }

        @JvmStatic
        fun getNavMode(): Int {
            return navModeValue
        }

        @JvmStatic
        fun isImmersive(): Boolean {
            return immersiveValue
        }

        @JvmStatic
        fun setBarRatio(ratio: Double) {
            barRatioValue = ratio
        }

        @JvmStatic
        fun setNavMode(navMode: Int) {
            navModeValue = navMode
        }

        @JvmStatic
        fun setImmersive(immersive: Boolean) {
            immersiveValue = immersive
        }

        fun isGestureMode(context: Context): Boolean {
            return NavigationModeType.detect(context) == NavigationModeType.GESTURE
        }

        /**
         * The callback runs only in gesture mode, after the three flags are added; otherwise
         * updateNavigation stores immersive false and ratio 0.0.
         */
        fun applyImmersive(context: Context, window: Window, callback: () -> Unit) {
            if (isGestureMode(context)) {
                window.addFlags(Int.MIN_VALUE);
                window.addFlags(67108864)
                window.addFlags(134217728)
                callback()
            } else {
                updateNavigation(context, false, 0.0)
            }
        }

        fun updateNavigation(context: Context, immersive: Boolean, barRatio: Double) {
            val navMode = NavigationModeType.detect(context)
            // A null detection leaves the previously stored mode unchanged.
            if (navMode != null) {
                setNavMode(navMode.ordinal)
            }
            if (WidgetPlugin.startFromWidgetApp) {
                setImmersive(immersive)
                setBarRatio(barRatio)
            }
        }
    }
}
