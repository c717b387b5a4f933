/*
 * Connects a Flutter method channel to one ThumbPlayer instance for an embedded video. Incoming
 * channel calls change the source, transcode type, speed, seek position and play state, while
 * player callbacks and a 500 ms position poll are forwarded to a PlayerListener. The handle*
 * methods send the other way, pushing events to Dart over the same channel, so attachChannel must
 * run before them. The expected order is createPlayer, setSurface and openPlayer, then release
 * last. Switching source saves the position and play state, resets the player and prepares again,
 * and handlePrepared restores both once the new source is ready.
 */
package embedded.video

import android.content.Context
import android.view.SurfaceHolder
import com.tencent.mars.xlog.Log
import com.tencent.thumbplayer.api.ITPPlayer
import com.tencent.thumbplayer.api.ITPPlayerListener
import com.tencent.thumbplayer.api.TPPlayerFactory
import com.tencent.thumbplayer.api.composition.ITPMediaUrlAsset
import com.tencent.thumbplayer.api.composition.TPMediaCompositionFactory
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class EmbeddedVideoViewController(
  private val flutterEngine: FlutterEngine,
  private val videoInfo: VideoInfo,
  private val channelName: String,
) :
  MethodChannel.MethodCallHandler {
  /**
   * Null until createPlayer succeeds and again after release; methods either check it or assume it
   * exists.
   */
  private var player: ITPPlayer? = null
  private var surfaceHolder: SurfaceHolder? = null
  /**
   * Tracks the requested play state as set by start, pause, stopAndReset and errors; it is never
   * read back from the player.
   */
  private var playing = false
  /**
   * Playback position in milliseconds captured by switchDataSource and replayed as a seek by
   * handlePrepared.
   */
  private var position = 0L
  /**
   * Whether playback was on before a source switch, so handlePrepared knows to resume once the new
   * source is ready.
   */
  private var needStart = false
  private val positionTimer = PositionTimer()
  private var listener: PlayerListener? = null
  private var failWidget: FailWidget? = null
  private var channel: MethodChannel? = null

  /**
   * The callbacks are kept as fields so that every openPlayer call registers the same instances.
   */
  private val onPreparedListener = ITPPlayerListener.IOnPreparedListener { player: ITPPlayer ->
    this.handlePrepared(player)
  }

  private val onCompletionListener =
    ITPPlayerListener.IOnCompletionListener { player: ITPPlayer ->
      this.handleCompletion(player)
    }

  private val onErrorListener =
    ITPPlayerListener.IOnErrorListener { player: ITPPlayer, errorType: Int, errorCode: Int, arg3: Long, arg4: Long ->
      this.handleError(player, errorType, errorCode, arg3, arg4)
    }

  private val onVideoSizeChangedListener =
    ITPPlayerListener.IOnVideoSizeChangedListener { player: ITPPlayer, width: Long, height: Long ->
      this.handleVideoSizeChanged(player, width, height)
    }

  /**
   * Dart must send the argument types these casts expect, such as a String for setDataSource and a
   * Map for the transcode calls; a different type throws a ClassCastException here.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    Log.d(
      "EmbeddedVideoViewController",
      "onMethodCall incoming method " + call.method
    )

    when (call.method) {
      "setDataSource" -> {
        val url = call.arguments as String
        switchDataSource(url)
      }

      "switchTranscodeType" -> {
        val map = call.arguments as Map<*, *>
        val transcodeType: Int = map["transcode_type"] as Int
        val transcodeTypeDesc: String? = map["transcode_type_desc"] as String?
        switchTranscodeType(transcodeType, transcodeTypeDesc)
      }

      "switchTranscodeTypeAndUrl" -> {
        val map = call.arguments as Map<*, *>
        val transcodeType: Int = map["transcode_type"] as Int
        val transcodeTypeDesc: String? = map["transcode_type_desc"] as String?
        val previewUrl: String? = map["preview_url"] as String?
        switchTranscodeType(transcodeType, transcodeTypeDesc)
        // The transcode type is switched first so the listener already shows the new description
        // while the new URL loads.
        switchDataSource(previewUrl)
      }

      "startPlay" -> start()
      "switchSpeedRate" -> {
        val speedRate = call.arguments as Double
        setSpeedRate(speedRate.toFloat())
      }

      "seekTo" -> {
        val position = call.arguments as Int
        seekTo(position)
        Log.d(
          "EmbeddedVideoViewController",
          "seekTo incoming position " + position
        )
      }

      "showLoadingFailWidget" -> {
        val map = call.arguments as Map<*, *>
        val errorCode = map["errorCode"] as String?
        val errorMessage = map["errorMessage"] as String?
        failWidget?.onLoadError(errorCode, errorMessage)
      }

      "pausePlay" -> pause()
      "hideLoadingFailWidget" -> {
        failWidget?.hideLoadingFail()
      }
    }

    // Replies true for every method, including names that match no branch.
    result.success(true)
  }

  /**
   * The holder is stored even when no player exists yet, so openPlayer can attach its surface
   * later.
   */
  fun setSurface(surfaceHolder: SurfaceHolder?) {
    this.surfaceHolder = surfaceHolder
    if (surfaceHolder != null && player != null) {
      player!!.setSurface(surfaceHolder.surface)
    }
  }

  /**
   * On failure the player stays null, and openPlayer then logs and returns without loading
   * anything.
   */
  fun createPlayer(context: Context?) {
    try {
      player = TPPlayerFactory.createTPPlayer(context)
    } catch (e: Exception) {
      Log.d("EmbeddedVideoViewController", "createPlayer createTPPlayer fail:$e")
    }
  }

  /**
   * Each handle* method logs and returns when attachChannel has not run or release has cleared the
   * channel.
   */
  fun handleDownload() {
    if (channel == null) {
      Log.e("EmbeddedVideoViewController", "handleDownload fail: channel is null")
      return
    }

    val params = HashMap<String, Any>()
    params["object_key"] = videoInfo!!.objectKey
    params["ext"] = videoInfo!!.ext
    params["name"] = videoInfo!!.name
    channel!!.invokeMethod("download_video", params)
  }

  fun handleFullScreen() {
    if (channel == null) {
      Log.e("EmbeddedVideoViewController", "handleFullScreen fail: channel is null")
      return
    }

    val params = HashMap<String, Any?>()
    // Requires a created player, because the current position is read through a non-null
    // assertion.
    params["current_position_ms"] = player!!.currentPositionMs.toInt()
    params["transcode_type"] = videoInfo!!.transcodeType
    params["speed_rate"] = videoInfo!!.speedRate
    params["name"] = videoInfo!!.name
    params["ext"] = videoInfo!!.ext
    params["object_key"] = videoInfo!!.objectKey

    channel!!.invokeMethod("go_to_fullscreen", params)
  }

  fun handleInitVideo() {
    if (channel == null) {
      Log.e("EmbeddedVideoViewController", "handleInitVideo fail: channel is null")
      return
    }

    val params = HashMap<String, Any?>()
    params["object_key"] = videoInfo!!.objectKey
    channel!!.invokeMethod("init_video", params)
  }

  /**
   * Does nothing when no player exists. Otherwise it stops and resets before releasing, cancels
   * the task before ending the timer thread, and detaches the handler so no further channel calls
   * reach this object.
   */
  fun release() {
    if (player == null) {
      return
    }

    this.stopAndReset()
    player!!.release()
    player = null
    positionTimer.cancelTask()
    positionTimer.cancel()
    channel!!.setMethodCallHandler(null)
    channel = null
  }

  /**
   * Null or empty URLs are ignored. prepareAsync returns at once, and handlePrepared runs later
   * through onPreparedListener.
   */
  protected fun handleSetDataSource(url: String?) {
    if (url.isNullOrEmpty()) {
      return
    }

    Log.d("EmbeddedVideoViewController", "handleSetDataSource  url: $url")
    try {
      var mediaUrlAsset: ITPMediaUrlAsset = TPMediaCompositionFactory.createMediaUrlAsset(url)
      player!!.setDataSource(mediaUrlAsset)
      player!!.prepareAsync()
    } catch (e: java.lang.Exception) {
      Log.e("EmbeddedVideoViewController", "handleSetDataSource  fail:$e")
    }
  }

  fun handleSwitchSpeedRate() {
    if (channel == null) {
      Log.e("EmbeddedVideoViewController", "handleSwitchSpeedRate fail: channel is null")
      return
    }

    val params = HashMap<String, Any?>()
    params["speed_rate"] = videoInfo!!.speedRate
    channel!!.invokeMethod("switch_speed", params)
  }

  fun handleSwitchTranscodeType() {
    if (channel == null) {
      Log.e("EmbeddedVideoViewController", "handleSwitchTranscodeType fail: channel is null")
      return
    }

    val params = HashMap<String, Any?>()
    params["transcode_type"] = videoInfo!!.transcodeType
    params["object_key"] = videoInfo!!.objectKey
    channel!!.invokeMethod("switch_transcode_type", params)
  }

  fun attachChannel() {
    channel = MethodChannel(flutterEngine!!.dartExecutor.binaryMessenger, channelName)
    channel!!.setMethodCallHandler(this)
  }

  /**
   * The loading indicator is shown even when the player is null and nothing else happens.
   */
  fun openPlayer() {
    if (listener != null) {
      listener!!.showLoading()
    }

    if (player == null) {
      Log.d("EmbeddedVideoViewController", "openPlayer fail player is null")
      return
    }

    player!!.setOnVideoSizeChangedListener(onVideoSizeChangedListener)
    player!!.setOnPreparedListener(onPreparedListener)
    player!!.setOnCompletionListener(onCompletionListener)
    player!!.setOnErrorListener(onErrorListener)
    if (surfaceHolder != null) {
      player!!.setSurface(surfaceHolder!!.surface)
    }

    notifySourceChanged(videoInfo!!.transcodeTypeDesc)
    handleSetDataSource(videoInfo!!.previewUrl)
    // PositionTimer.start cancels any earlier task first, so repeated opens keep a single poll
    // running.
    positionTimer.start()
  }

  /**
   * Rates of zero or below are ignored. A valid rate is stored in videoInfo so handlePrepared can
   * apply it again to a new source; for example, 1.5 is stored and also applied at once when a
   * player exists.
   */
  fun setSpeedRate(speedRate: Float) {
    if (speedRate <= 0) {
      return
    }
    videoInfo!!.speedRate = speedRate.toDouble()
    if (player != null) {
      player!!.setPlaySpeedRatio(speedRate)
    }
  }

  /**
   * The type is always stored, but the description and the listener are updated only when the
   * description is non-empty.
   */
  fun switchTranscodeType(transcodeType: Int, transcodeTypeDesc: String?) {
    videoInfo!!.transcodeType = transcodeType
    if (transcodeTypeDesc.isNullOrEmpty()) {
      return
    }

    videoInfo!!.transcodeTypeDesc = transcodeTypeDesc
    Log.d(
      "EmbeddedVideoViewController",
      "switchTranscodeType new type " + transcodeType + " desc " + transcodeTypeDesc
    )
    // post 事件到监听器
    this.notifySourceChanged(transcodeTypeDesc)
  }

  /**
   * The flag guards against a double start. The listener is told playback started even when the
   * player is null or its start call throws.
   */
  fun start() {
    if (playing) {
      return
    }
    playing = true

    try {
      player?.start()
    } catch (e: Exception) {
      Log.e("EmbeddedVideoViewController", "start fail:$e")
    }
    if (listener != null) {
      listener!!.onStarted()
    }
  }


  /**
   * Ignores null, empty or unchanged URLs. Example: if playback is at 12000 ms, needStart becomes
   * true and position becomes 12000. stopAndReset then clears playing, and openPlayer prepares the
   * new URL. Finally handlePrepared seeks to 12000 and calls start.
   */
  fun switchDataSource(url: String?) {
    if (url.isNullOrEmpty() || url == videoInfo!!.previewUrl) {
      return
    }

    needStart = playing
    // The position is saved and the player reset only when a previous source exists; on a first
    // load, position keeps its earlier value.
    if (videoInfo!!.previewUrl.isNotEmpty()) {
      if (player != null) {
        position = player!!.currentPositionMs
      }
      this.stopAndReset()
    }
    Log.d(
      "EmbeddedVideoViewController",
      "switchDataSource currentPosition " + position + " isPlayingBefore " + needStart
    )
    videoInfo!!.previewUrl = url

    try {
      openPlayer()
    } catch (e: Exception) {
      Log.e("EmbeddedVideoViewController", "openPlayer fail:$e")
    }
  }

  /**
   * playing is cleared even without a player, and reset still runs when stop throws.
   */
  fun stopAndReset() {
    playing = false
    if (player == null) {
      return
    }

    try {
      player!!.stop()
    } catch (e: Exception) {
      Log.e("EmbeddedVideoViewController", "stopAndReset stop fail:$e")
    }
    player!!.reset()
  }

  /**
   * The listener hears onPaused only when a player exists.
   */
  fun pause() {
    if (!playing) {
      return
    }

    playing = false
    if (player != null) {
      try {
        player!!.pause()
      } catch (e: Exception) {
        Log.e("EmbeddedVideoViewController", "pause fail:$e")
      }
      if (listener != null) {
        listener!!.onPaused()
      }
    }
  }

  fun seekTo(position: Int) {
    try {
      if (player != null) {
        player!!.seekTo(position, 3)
      }
    } catch (e: Exception) {
      Log.e("EmbeddedVideoViewController", "seekTo fail:$e")
    }
  }

  fun setListener(listener: PlayerListener?) {
    this.listener = listener
  }

  fun setFailWidget(failWidget: FailWidget?) {
    this.failWidget = failWidget
  }

  fun notifySourceChanged(destDescriptor: String?) {
    if (listener != null) {
      listener!!.setTranscodeType(destDescriptor)
    }
  }

  fun isPlaying(): Boolean {
    return playing
  }

  private fun handleVideoSizeChanged(
    player: ITPPlayer,
    width: Long,
    height: Long
  ) {
    Log.d(
      "EmbeddedVideoViewController",
      "onVideoSizeChanged width $width height$height"
    )
    if (listener != null) {
      listener!!.onVideoSizeChanged(width, height)
    }
  }

  /**
   * The speed is applied first, then the seek to the saved position and then the resume, so
   * playback starts from the restored point.
   */
  private fun handlePrepared(player: ITPPlayer?) {
    this.setSpeedRate(videoInfo!!.speedRate.toFloat())
    Log.d(
      "EmbeddedVideoViewController",
      "onPrepared incoming position " + position + " needStart " + needStart
    )
    if (position > 0) {
      seekTo(position.toInt())
    }

    if (needStart) {
      start()
    }

    if (this.player != null && listener != null) {
      listener!!.setDuration(this.player!!.durationMs)
    }
  }

  private fun handleCompletion(player: ITPPlayer) {
    Log.d("EmbeddedVideoViewController", "onCompletion incoming ")
    if (listener != null) {
      listener!!.onCompletion()
    }
  }

  private fun handleError(
    player: ITPPlayer,
    errorType: Int,
    errorCode: Int,
    arg3: Long,
    arg4: Long
  ) {
    Log.d(
      "EmbeddedVideoViewController",
      "onError errorType $errorType errorCode $errorCode"
    )
    // Clearing the flag lets a later start call go through instead of being ignored as a repeat.
    playing = false
    if (listener != null) {
      listener!!.onError(errorType, errorCode)
    }
  }

  /**
   * Runs on java.util.Timer's own background thread, so listener.onPositionChanged is called off
   * the main thread.
   */
  inner class PositionTimer : Timer() {
    private var task: TimerTask? = null

    fun start() {
      cancelTask()
      // Polls every 500 ms with no initial delay. The task is kept so cancelTask can stop it while
      // the thread stays usable.
      schedule(PositionTask(this@EmbeddedVideoViewController).also { task = it }, 0, 500)
    }

    /**
     * Once release has also called cancel on this Timer, later scheduling throws
     * IllegalStateException, so start cannot poll again.
     */
    fun cancelTask() {
      task?.cancel()
      task = null
    }

    private inner class PositionTask(private val controller: EmbeddedVideoViewController) : TimerTask() {
      override fun run() {
        // Stops reporting as soon as release nulls the player; release then cancels the timer
        // thread.
        val player = controller.player ?: return
        controller.listener?.onPositionChanged(player.currentPositionMs)
      }
    }
  }

  companion object
}
