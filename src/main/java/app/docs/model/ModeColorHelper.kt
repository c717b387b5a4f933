/*
 * Reads mode and title colour out of a personalize_info map and returns null when either is
 * absent, so the model supplies defaults. An empty colour string also counts as absent.
 */
package app.docs.model

/**
 * 模式/颜色工具
 */
object ModeColorHelper {
    fun parseMode(personalizeInfo: Map<String, Any?>?): Int? {
        val info = personalizeInfo ?: emptyMap()
        return (info["mode"] as Number?)?.toInt()
    }

    fun parseTitleColor(personalizeInfo: Map<String, Any?>?): String? {
        val info = personalizeInfo ?: emptyMap()
        val titleColor = info["title_color"] as Map<String, Any?>?
        val color = (titleColor ?: emptyMap())["color"] as String?
        return if (color.isNullOrEmpty()) null else color
    }
}
