/*
 * Holds one shared regex matching dotted numeric versions with at least two parts, such as 1.2 or
 * 1.2.3.
 */
package app.offline2

object VersionPatternHolder {
    val versionPattern = """^(\d+\.\d+)(\.\d+)*$""".toRegex()
}
