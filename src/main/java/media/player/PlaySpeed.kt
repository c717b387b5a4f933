/*
 * One playback-rate option: its speed value, display label and code.
 */
package media.player

data class PlaySpeed(
    val speedValue: Float,  // 倍速
    val speedDesc: String,  // 提示文本
    val speedCode: String
)
