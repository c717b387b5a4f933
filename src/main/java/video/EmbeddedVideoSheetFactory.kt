/*
 * Builds sheet-embedded video views, with the factory making one EmbeddedVideoSheetView per props
 * map. A view accepts data only when it carries a String key. createView builds a VideoInfo from
 * that key and the props, then starts a controller on the engine from FlutterEngineManager and
 * wraps it in an EmbeddedVideoView. The view keeps one controller field, which releaseView
 * releases and clears. Create and release must therefore alternate for every controller to be
 * released.
 */
package video

import activity.FlutterEngineManager
import android.content.Context
import android.view.View
import com.tencent.docs.util.embedded.video.EmbeddedVideoView
import embedded.video.EmbeddedVideoViewController
import embedded.video.VideoInfo
import sheet.embed.BaseEmbeddedView
import sheet.embed.EmbeddedViewBuilder
import sheet.embed.SheetEmbeddedViewFactory

/**
 * The sheet editor's factory for embedded video views; each view plays through its own
 * controller on the Flutter engine, as the TDF editor's EmbeddedVideoViewStub does.
 */
class EmbeddedVideoSheetFactory(viewCreator: EmbeddedViewBuilder) : SheetEmbeddedViewFactory(viewCreator) {

    override fun buildEmbeddedView(context: Context, props: Map<String, String>, viewBuilder: EmbeddedViewBuilder): BaseEmbeddedView {
        return EmbeddedVideoSheetView(context, props, viewBuilder)
    }

    class EmbeddedVideoSheetView(context: Context, private val props: Map<String, String>, delegate: EmbeddedViewBuilder) :
        BaseEmbeddedView(context, props, delegate) {
        private var controller: EmbeddedVideoViewController? = null

        /**
         * createView casts data["key"] to String without a check, so this test must stay in step
         * with that cast.
         */
        override fun acceptsData(data: Map<*, *>): Boolean = data["key"] is String

        override fun createView(context: Context, data: Map<*, *>): View {
            // Props that are missing are passed as empty text rather than null.
            val videoInfo = VideoInfo(
                data["key"] as String,
                props["preview_url"] ?: "",
                props["ext"] ?: "",
                props["name"] ?: "",
                props["object_key"] ?: "",
                props["transcode_type_desc"] ?: "",
                2,
                1.0,
            )
            val newController = EmbeddedVideoViewController(
                FlutterEngineManager.getOrCreateEngine(context), videoInfo, data["channelName"] as? String ?: ""
            )
            newController.attachChannel()
            controller = newController
            return EmbeddedVideoView(context, newController)
        }

        override fun releaseView(view: View) {
            (view as EmbeddedVideoView).reload()
            // The safe call plus the reset below mean a repeated release frees the controller only
            // once.
            controller?.release()
            controller = null
        }

        override val viewType: String
            get() = "EmbeddedVideoView"
    }
}
