/*
 * Maps the secure setting's integer onto the enum by position, so the constant order must match
 * the values 0, 1 and 2.
 */
package app.common

import android.content.Context
import android.provider.Settings

/**
 * The system navigation mode (Settings.Secure "navigation_mode": 0, 1 or 2).
 */
enum class NavigationModeType {
    THREE_BUTTON, TWO_BUTTON, GESTURE;

    companion object {
        /** The current mode, or null when the system does not report one. */
        fun detect(context: Context): NavigationModeType? {
            val mode = Settings.Secure.getInt(context.contentResolver, "navigation_mode", -1)
            // A missing setting (-1) or an unknown value falls outside values() and gives null.
            return values().getOrNull(mode)
        }
    }
}
