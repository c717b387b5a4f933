/*
 * Lifecycle states that AudioPlayer publishes through its state flow.
 */
package media.player

enum class PlayState {
    IDLE,
    PLAYING,
    PAUSE,
    STOP
}
