/*
 * Sizes arrive as Long, durations and positions in milliseconds, and errors as an integer type
 * plus a code.
 */
package embedded.video

/**
 * What the player reports to the view that shows it.
 */
interface PlayerListener {
  fun showLoading()
  fun onStarted()
  fun onPaused()
  fun setTranscodeType(desc: String?)
  fun onVideoSizeChanged(width: Long, height: Long)
  fun setDuration(durationMs: Long)
  fun onCompletion()
  fun onError(errorType: Int, errorCode: Int)
  fun onPositionChanged(positionMs: Long)
}
