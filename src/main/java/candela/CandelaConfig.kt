/*
 * Holds plugin settings; delegateBackground defaults to white.
 */
package candela

import android.graphics.Color

data class CandelaConfig(
    val delegateBackground: Int = Color.WHITE,
)
