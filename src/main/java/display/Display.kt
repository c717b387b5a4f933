package display

import android.content.Context
import kotlin.math.roundToInt

/** dp to pixels on this context's screen. */
fun Context.dp(value: Float): Int = (value * resources.displayMetrics.density).roundToInt()
