/*
 * Builds the video view in code: a SurfaceView under a full-size notice text, with a control bar
 * along the bottom. The view registers itself with the controller as player listener, failure
 * widget and surface callback, then asks the controller to create, open and initialise the player.
 * Player callbacks only post their UI changes, so the changes run on the view's thread whatever
 * thread calls them. A null controller leaves every button inert.
 */
package com.tencent.docs.util.embedded.video

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import embedded.video.EmbeddedVideoViewController
import embedded.video.FailWidget
import embedded.video.PlayerListener

/**
 * The inline video in the editor: a surface for the player, a control bar whose actions go to
 * Dart through the controller, and the loading and failure notices.
 */
class EmbeddedVideoView(context: Context, private val controller: EmbeddedVideoViewController?) :
  FrameLayout(context), PlayerListener, FailWidget, SurfaceHolder.Callback {

  private val surfaceView = SurfaceView(context)
  private val notice = TextView(context)
  private val playButton = Button(context)
  private val positionText = TextView(context)
  private val transcodeButton = Button(context)
  /**
   * Set by setDuration and shown as the second half of the position text; reload does not reset
   * it.
   */
  private var durationMs = 0L

  init {
    setBackgroundColor(Color.BLACK)
    addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    // The surface is handed to the controller once it is created and withdrawn when it is
    // destroyed.
    surfaceView.holder.addCallback(this)
    notice.setTextColor(Color.WHITE)
    notice.gravity = Gravity.CENTER
    // Added after the surface so the notice draws on top of the video.
    addView(notice, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

    val bar = LinearLayout(context)
    bar.setBackgroundColor(Color.DKGRAY)
    bar.gravity = Gravity.CENTER_VERTICAL
    playButton.text = "Play"
    playButton.setOnClickListener {
      // Toggles by asking the controller for its state; with no controller the click does nothing.
      if (controller?.isPlaying() == true) controller.pause() else controller?.start()
    }
    positionText.setTextColor(Color.WHITE)
    transcodeButton.setOnClickListener { controller?.handleSwitchTranscodeType() }
    bar.addView(playButton)
    // Zero width with weight 1 lets the position text take the space left between the buttons.
    bar.addView(positionText, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    bar.addView(transcodeButton)
    bar.addView(button("Speed") { controller?.handleSwitchSpeedRate() })
    bar.addView(button("Save") { controller?.handleDownload() })
    bar.addView(button("Full") { controller?.handleFullScreen() })
    addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

    // Listener and failure widget are set before the player is created, so callbacks from the
    // first steps already reach this view.
    controller?.setListener(this)
    controller?.setFailWidget(this)
    controller?.createPlayer(context)
    controller?.openPlayer()
    controller?.handleInitVideo()
  }

  private fun button(label: String, action: () -> Unit): Button {
    val button = Button(context)
    button.text = label
    button.setOnClickListener { action() }
    return button
  }

  /** Leaves the view as a fresh one: stopped, at the start, with no notice. */
  fun reload() {
    controller?.stopAndReset()
    // The controller is reset at once, while the UI reset is posted to the view's thread like the
    // other updates.
    post {
      notice.visibility = View.GONE
      playButton.text = "Play"
      showPosition(0L)
    }
  }

  private fun showPosition(positionMs: Long) {
    positionText.text = "${format(positionMs)} / ${format(durationMs)}"
  }

  /**
   * Minutes are not folded into hours: 125000 ms shows as 2:05 and 3725000 ms as 62:05.
   */
  private fun format(ms: Long) = String.format("%d:%02d", ms / 60000, ms / 1000 % 60)

  private fun showNotice(text: String) {
    notice.text = text
    notice.visibility = View.VISIBLE
  }

  override fun showLoading() {
    post { showNotice("Loading…") }
  }

  override fun onStarted() {
    post {
      notice.visibility = View.GONE
      playButton.text = "Pause"
    }
  }

  override fun onPaused() {
    post { playButton.text = "Play" }
  }

  override fun setTranscodeType(desc: String?) {
    post { transcodeButton.text = desc ?: "" }
  }

  /**
   * Size changes are ignored, and the surface keeps filling the whole view.
   */
  override fun onVideoSizeChanged(width: Long, height: Long) {}

  override fun setDuration(durationMs: Long) {
    post {
      this.durationMs = durationMs
      notice.visibility = View.GONE
      showPosition(0L)
    }
  }

  override fun onCompletion() {
    post { playButton.text = "Play" }
  }

  override fun onError(errorType: Int, errorCode: Int) {
    post {
      playButton.text = "Play"
      showNotice("Playback failed ($errorType, $errorCode)")
    }
  }

  override fun onPositionChanged(positionMs: Long) {
    post { showPosition(positionMs) }
  }

  override fun onLoadError(errorCode: String?, errorMessage: String?) {
    // The controller's message is shown when there is one; otherwise the fallback text shows the
    // error code.
    post { showNotice(errorMessage ?: "Loading failed ($errorCode)") }
  }

  override fun hideLoadingFail() {
    post { notice.visibility = View.GONE }
  }

  override fun surfaceCreated(holder: SurfaceHolder) {
    controller?.setSurface(holder)
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

  override fun surfaceDestroyed(holder: SurfaceHolder) {
    // Null tells the controller that the surface is gone.
    controller?.setSurface(null)
  }
}
