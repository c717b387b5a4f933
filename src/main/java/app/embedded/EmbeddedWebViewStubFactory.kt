/*
 * Supplies the editor's embedded-view creator with web-view stubs, each tagged with an id from
 * IDGenerator.
 */
package app.embedded

import android.content.Context
import android.view.View
import com.tencent.docs.td_editor_sdk.tdf.EmbeddedViewCreator
import com.tencent.docs.td_editor_sdk.tdf.EmbeddedViewStub
import com.tencent.docs.td_editor_sdk.tdf.IDGenerator
import delegates.ViewFactory

class EmbeddedWebViewStubFactory(delegate: ViewFactory<Context, Int, EmbeddedViewStub, Map<String, String>, View>) : EmbeddedViewCreator(delegate) {

    override fun createEmbeddedView(context: Context, propsMap: Map<String, String>, delegate: ViewFactory<Context, Int, EmbeddedViewStub, Map<String, String>, View>): EmbeddedViewStub {
        // A fresh id is drawn on each call, before the stub exists, and passed to its constructor.
        val id = IDGenerator.nextValue()
        return EmbeddedWebViewStub(context, id, propsMap, delegate)
    }
}
