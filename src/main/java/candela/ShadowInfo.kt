/*
 * Holds one text label as an immutable data-class value.
 */
package candela

data class ShadowInfo(val label: String)
