/*
 * Platform-view stub that builds an EmbeddedVideoView and its EmbeddedVideoViewController from the
 * initialize data and the stored props. checkData accepts only data whose key is a String.
 * handleInitialize builds a VideoInfo, attaches the channel and creates the view, and
 * handleDispose reloads the view and releases the controller.
 */
package embedded.video

import android.content.Context
import android.view.View
import com.tencent.docs.td_editor_sdk.tdf.EmbeddedViewStub
import com.tencent.docs.util.embedded.video.EmbeddedVideoView
import com.tencent.mars.xlog.Log
import activity.FlutterEngineManager
import delegates.ViewFactory

class EmbeddedVideoViewStub(
  context: Context,
  viewId: Int,
  propsMap: Map<String, String>,
  delegate: ViewFactory<in Context, in Int, in EmbeddedViewStub, in Map<String, String>, out View>
) : EmbeddedViewStub(context, viewId, propsMap, delegate) {

  private var videoView: EmbeddedVideoView? = null
  private var controller: EmbeddedVideoViewController? = null
  /**
   * A copy kept here so that props replaced through updateProps are the ones read by the next
   * handleInitialize.
   */
  private var props: Map<String, String>? = null

  init {
    props = propsMap
  }

  override val type: String
    get() = "EmbeddedVideoView"

  override fun checkData(data: Map<*, *>): Boolean {
    val key = data["key"]
    if (key !is String) {
      return false
    }

    return true
  }

  override fun handleInitialize(context: Context, data: Map<*, *>): View {
    // Missing or non-String values become empty strings; the transcode type 2 and speed 1.0 passed
    // to VideoInfo below are fixed initial values.
    val key = data["key"] as? String ?: ""
    val channelName = data["channelName"] as? String ?: ""

    val previewUrl = props?.get("preview_url") ?: ""
    val ext = props?.get("ext") ?: ""
    val name = props?.get("name") ?: ""
    val objectKey = props?.get("object_key") ?: ""
    val transcodeTypeDesc = props?.get("transcode_type_desc") ?: ""

    val videoInfo = VideoInfo(
      key,
      previewUrl,
      ext,
      name,
      objectKey,
      transcodeTypeDesc,
      2,
      1.0,
    )
    val flutterEngine = FlutterEngineManager.getOrCreateEngine(context)
    controller = EmbeddedVideoViewController(flutterEngine, videoInfo, channelName)
    // The channel is attached before the view is built so that the controller's handle* calls can
    // reach Dart.
    controller!!.attachChannel()
    videoView = EmbeddedVideoView(context, controller)
    Log.d("EmbeddedVideoViewStub","handleInitialize objectKey $objectKey")
    return videoView!!
  }

  /**
   * Assumes the view is the EmbeddedVideoView returned by handleInitialize; it is reloaded before
   * the controller is released.
   */
  override fun handleDispose(view: View) {
    (view as EmbeddedVideoView).reload()
    videoView = null
    props = null
    if (controller != null) {
      controller!!.release()
      controller = null
    }
  }

  override fun updateProps(propsMap: Map<String, String>) {
    super.updateProps(propsMap)
    props = propsMap
  }

  companion object
}
