/*
 * Creates stubs for the embedding framework. create is final and hands the builder given at
 * construction to buildEmbeddedView, so every stub that a subclass returns shares that builder.
 */
package sheet.embed

import android.content.Context
import com.tencent.tdf.embed.EmbeddedView
import com.tencent.tdf.embed.EmbeddedViewFactory

abstract class SheetEmbeddedViewFactory(
    delegate: EmbeddedViewBuilder,
) : EmbeddedViewFactory() {
    private val viewBuilder = delegate

    final override fun create(
        context: Context,
        propsMap: Map<String, String>,
    ): EmbeddedView {
        return buildEmbeddedView(context, propsMap, viewBuilder)
    }

    abstract fun buildEmbeddedView(
        context: Context,
        props: Map<String, String>,
        viewBuilder: EmbeddedViewBuilder,
    ): BaseEmbeddedView
}
