/*
 * Defines the base stub for a view embedded in the sheet. The supplied builder makes its container
 * once, on the first getView. Subclasses create, release and name the real view. Props updates and
 * dispose go to callbacks that the builder installs, and they do nothing until those callbacks are
 * set.
 */
package sheet.embed

import android.content.Context
import android.view.View
import com.tencent.tdf.embed.EmbeddedView

// Builds the container view for an embedded view from its context, stub and props.
typealias EmbeddedViewBuilder = (Context, BaseEmbeddedView, Map<String, String>) -> View

abstract class BaseEmbeddedView(
    private val context: Context,
    private val props: Map<String, String>,
    delegate: EmbeddedViewBuilder,
) : EmbeddedView {

    internal var disposeCallback: (() -> Unit)? = null
    internal var propsListener: ((Map<String, String>) -> Unit)? = null

    private val viewBuilder = delegate

    abstract fun createView(context: Context, data: Map<*, *>): View

    abstract fun releaseView(view: View)

    abstract val viewType: String

    /**
     * Runs the builder at most once and passes it a copy of props. Later calls to getView reuse
     * that container.
     */
    private val lazyView = lazy { viewBuilder(context, this, props.toMap()) }
    val cachedView: View
        get() = lazyView.value

    open fun acceptsData(data: Map<*, *>): Boolean {
        return true
    }

    override fun getView(): View {
        return cachedView
    }

    override fun updateProps(propsMap: Map<String, String>) {
        propsListener?.invoke(propsMap.toMap())
    }

    override fun dispose() {
        disposeCallback?.invoke()
    }

}
