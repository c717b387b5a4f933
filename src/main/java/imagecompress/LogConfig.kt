/*
 * The flag is volatile, so other threads see a change at once.
 */
package imagecompress

/**
 * Whether the image compressor logs.
 */
object LogConfig {
    val state = State()

    class State {
        @Volatile
        var enabled = false

        fun isEnabled() = enabled
    }
}
