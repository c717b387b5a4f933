/*
 * Adapts the embed framework's factory so that every created view is a stub built by a subclass,
 * which receives the delegate that later builds the host-side view.
 */
package com.tencent.docs.td_editor_sdk.tdf

import android.content.Context
import android.view.View
import com.tencent.tdf.embed.EmbeddedView
import com.tencent.tdf.embed.EmbeddedViewFactory

abstract class EmbeddedViewCreator(
    val delegate: (Context, Int, EmbeddedViewStub, Map<String, String>) -> View,
) : EmbeddedViewFactory() {

    /**
     * create is final, so subclasses supply views only through createEmbeddedView, which is passed
     * the constructor's delegate unchanged.
     */
    final override fun create(context: Context, propsMap: Map<String, String>): EmbeddedView {
        return createEmbeddedView(context, propsMap, delegate)
    }

    abstract fun createEmbeddedView(
        context: Context,
        propsMap: Map<String, String>,
        delegate: (Context, Int, EmbeddedViewStub, Map<String, String>) -> View
    ): EmbeddedViewStub
}
