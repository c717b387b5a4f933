/*
 * Base for toolbar buttons: the factory picks a subclass by widget type, then attaches it to its
 * group. createView lets the subclass build and register its button. If the widget's container
 * page has no page type, it adds a delegate-built content view under the button. Taps either
 * dispatch an event or animate a "fold" container open or shut. bind refreshes the registered
 * button and routes container pages by their extend type.
 */
package toolbar3

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import animation.HeightAnimation
import toolbar2.Component
import toolbar2.ToolbarButton as ToolbarButton2
import delegate.ToolbarDelegate
import ui.toolbar.GroupComponent
import app.layout.Page
import app.layout.Widget
import app.toolbar.PanelItemInfo

abstract class ToolbarButton(context: Context, button: Widget) : Component<Widget>(context, button) {
    /**
     * Set only through setButton. Every use goes through ?., so a subclass that never registers a
     * button gets no state updates.
     */
    private var view: ToolbarButton2? = null

    /**
     * Non-null only when createDelegate built a delegate and that delegate returned a view. It
     * decides whether createView wraps the button.
     */
    private var contentView: View? = null

    /**
     * Starts from the widget's selected flag. It flips on each fold toggle and is written back to
     * data.selected.
     */
    private var expanded: Boolean = button.selected

    private var delegate: ToolbarDelegate? = null

    override fun handleEvent(type: Int, event: Any): Boolean {
        return dispatchEvent(type, event)
    }

    /**
     * createButton must run first so setButton has stored the view. createDelegate then fills
     * contentView, which decides between returning a wrapper layout and the bare button.
     */
    fun createView(): View {
        val button = createButton()
        val page = data.container
        createDelegate(page)
        contentView?.apply {
            // page!! holds here because contentView is only set when page is non-null. A fold
            // container's content starts visible only if the widget is selected.
            if (page!!.extendType == "fold") {
                visibility = if (data.selected) View.VISIBLE else View.GONE
            }
            // Button on top, content below in one vertical LinearLayout. The return inside apply
            // skips the bare-button return.
            val parent = LinearLayout(this@ToolbarButton.context)
            parent.orientation = LinearLayout.VERTICAL
            parent.addView(button)
            parent.addView(this)
            return parent
        }
        return button
    }

    protected abstract fun createButton(): View

    /**
     * Measures with the parent's current width as an exact size and an unspecified height to get
     * the content's full height. It passes that height to HeightAnimation with true, and collapse
     * does the same with false. A view whose parent is not a View is measured at width 0.
     */
    private fun expand(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        HeightAnimation(view, view.measuredHeight, true).start()
    }

    private fun collapse(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        HeightAnimation(view, view.measuredHeight, false).start()
    }

    private fun createDelegate(page: Page?) {
        // Containers with a page type get no delegate. The listener dispatches event 1 for them
        // instead.
        if (page != null && !page.hasPageType()) {
            delegate = ToolbarDelegate.factory.create(context, page, this)
            contentView = delegate?.createContentView()
        }
    }

    /**
     * A widget without a container stops after the state refresh. A "page" container becomes event
     * 3. Other containers go to the delegate, which is null if createView never ran or the page
     * had a page type.
     */
    override fun bind(item: Widget) {
        this.view?.setState(PanelItemInfo.fromProtocol(item))
        val container = item.container ?: return
        if (container.extendType == "page") {
            dispatchEvent(3, container)
        } else {
            delegate?.bindPage(container)
        }
    }

    override val key: String
        get() = data.name

    fun setButton(button: ToolbarButton2) {
        view = button
    }

    protected open fun createListener(): ToolbarButton2.ActionCallback? {
        return object : ToolbarButton2.ActionCallback {
            override fun onResult(first: String?, second: String?, third: String?, fourth: String?) {
                val container = data.container
                // A widget with no container is a plain action: its four values are packed into
                // ButtonData and dispatched as event 0.
                if (container == null) {
                    val buttonData = ButtonData()
                    buttonData.firstValue = first
                    buttonData.secondValue = second
                    buttonData.thirdValue = third
                    buttonData.fourthValue = fourth
                    dispatchEvent(0, buttonData)
                    return
                }
                if (container.hasPageType()) {
                    dispatchEvent(1, container)
                } else if (container.extendType == "fold") {
                    // Without a content view there is nothing to animate, so expanded stays
                    // unchanged.
                    val contentView = contentView ?: return
                    if (expanded) {
                        collapse(contentView)
                    } else {
                        expand(contentView)
                    }
                    // Flipping after starting the animation means the next tap takes the opposite
                    // branch. For example, a selected widget collapses first, then expands.
                    expanded = !expanded
                    data.selected = expanded
                    view?.setState(PanelItemInfo.fromProtocol(data))
                }
            }
        }
    }

    class ButtonData {
        var firstValue: String? = null
        var secondValue: String? = null
        var thirdValue: String? = null
        var fourthValue: String? = null
    }

    companion object FACTORY {
        /**
         * Maps btn.type to a subclass. For example, "square" inside a group of type "grid" yields
         * a GroupButton that builds a grid cell. Any unlisted type yields null.
         */
        fun create(group: GroupComponent, btn: Widget): ToolbarButton? {
            val context = group.context
            val groupType = group.data.type
            var component: ToolbarButton? = null
            when(btn.type) {
                "square" -> component = GroupButton(context, groupType, btn)
                "button" -> component = PanelSquareButton2(context, btn)
                "color" -> component = ColorButton(context, btn)
                "linebutton" -> component = PanelButton(context, btn)
                "listItem" -> component = PanelItemButton(context, btn)
                "switch" -> component = SwitchButton(context, btn)
                "tag" -> {
                    //标签类型将在web中实现
                    component = TagButton2(context, btn)
                }
                "tag_parent" -> {
                    component = TagParentButton(context, btn)
                }
                "regulator" -> component = RegulatorButton(context, btn)
            }
            // Only a created component is linked: its parent is set and it joins the group's
            // children.
            if (component != null) {
                component.parent = group
                group.addChild(component)
            }
            return component
        }
    }
}
