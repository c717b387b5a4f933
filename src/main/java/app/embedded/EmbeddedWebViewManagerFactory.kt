/*
 * Lets the sheet's embedded-view factory produce web-view hosts: each buildEmbeddedView call
 * returns a new EmbeddedWebViewManager carrying the given context, props and delegate, with
 * nothing cached between calls.
 */
package app.embedded

import android.content.Context
import android.view.View
import sheet.embed.BaseEmbeddedView
import sheet.embed.SheetEmbeddedViewFactory
import delegates.RequestCallback

class EmbeddedWebViewManagerFactory(delegate: RequestCallback<Context, BaseEmbeddedView, Map<String, String>, View>) : SheetEmbeddedViewFactory(delegate) {

    override fun buildEmbeddedView(context: Context, propsMap: Map<String, String>, delegate: RequestCallback<Context, BaseEmbeddedView, Map<String, String>, View>): BaseEmbeddedView {
        return EmbeddedWebViewManager(context, propsMap, delegate);
    }
}
