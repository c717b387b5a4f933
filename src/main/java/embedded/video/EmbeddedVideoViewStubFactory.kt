/*
 * Each createEmbeddedView call builds a video stub from a fresh IDGenerator value, the props and
 * the delegate passed to that call. The delegate given to the constructor goes separately to
 * EmbeddedViewCreator, so the two delegates need not be the same object.
 */
package embedded.video

import android.content.Context
import android.view.View
import com.tencent.docs.td_editor_sdk.tdf.EmbeddedViewCreator
import com.tencent.docs.td_editor_sdk.tdf.EmbeddedViewStub
import com.tencent.docs.td_editor_sdk.tdf.IDGenerator
import delegates.ViewFactory

/**
 * Factory for the embedded video view stub; every new stub gets its own id from IDGenerator.
 */
class EmbeddedVideoViewStubFactory(delegate: ViewFactory<Context, Int, EmbeddedViewStub, Map<String, String>, View>) : EmbeddedViewCreator(delegate) {

  override fun createEmbeddedView(context: Context, propsMap: Map<String, String>, delegate: ViewFactory<Context, Int, EmbeddedViewStub, Map<String, String>, View>): EmbeddedViewStub {
    return EmbeddedVideoViewStub(context, IDGenerator.nextValue(), propsMap, delegate)
  }
}
