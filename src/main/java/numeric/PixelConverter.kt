/*
 * Rounds to two decimals in the default locale, e.g. 3.14159 gives 3.14, or 3,14 where the locale
 * uses a comma.
 */
package numeric

/**
 * Formats figures for on-screen debug readouts, two decimals.
 */
object PixelConverter {
    fun format(value: Float): String = String.format("%.2f", value)
}
