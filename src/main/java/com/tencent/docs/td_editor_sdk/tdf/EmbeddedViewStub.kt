/*
 * Base for embedded views whose real view comes from the manager's delegate: getView, updateProps
 * and dispose forward to the function and callbacks the manager installs, while subclasses supply
 * the type and platform view creation and release.
 */
package com.tencent.docs.td_editor_sdk.tdf

import android.content.Context
import android.view.View
import com.tencent.tdf.embed.EmbeddedView

abstract class EmbeddedViewStub(
    private val context: Context,
    val id: Int,
    private val props: Map<String, String>,
    private val delegate: (Context, Int, EmbeddedViewStub, Map<String, String>) -> View,
) : EmbeddedView {

    /**
     * Built on the first getView call; the delegate receives a copy of the props.
     */
    private val actualView by lazy {
        delegate(context, id, this, props.toMap())
    }

    /**
     * 被嵌入的view的type
     */
    abstract val type: String

    var disposeCallback = {}

    var updatePropsCallback: (Map<String, String>) -> Unit = {}

    override fun getView(): View {
        return actualView
    }

    override fun updateProps(propsMap: Map<String, String>) {
        updatePropsCallback(propsMap.toMap())
    }

    open fun checkData(data: Map<*, *>) = true

    abstract fun handleInitialize(context: Context, data: Map<*, *>): View

    abstract fun handleDispose(view: View)

    override fun dispose() {
        disposeCallback()
    }
}
