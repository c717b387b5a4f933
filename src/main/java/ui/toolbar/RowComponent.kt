/*
 * Builds a single horizontal row of toolbar buttons. createContent makes the LinearLayout, sizes
 * it with buildParams, then adds whatever createViews returns; subclasses override createViews to
 * change how buttons are produced. The default createViews gives each visible widget equal weight
 * and picks a SquareButton background by the widget's index among the visible widgets.
 */
package ui.toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.layout.Group
import com.tencent.docs.biz.toolbar.view.button.square.SquareButton
import toolbar3.ToolbarButton.FACTORY

open class RowComponent(context: Context, group: Group) : GroupComponent(context, group) {

    override fun createContent(): View {
        var container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL
        container.setVerticalGravity(Gravity.CENTER)
        var height = context.resources.getDimension(2131165861).toInt()
        // When data.hasContainerWidget() is true, the row wraps its content but keeps the fixed
        // line height as a minimum, so it can grow taller than one line.
        var hasSubPanel = data.hasContainerWidget()
        container.layoutParams = buildParams(hasSubPanel, height)
        if (hasSubPanel) {
            container.minimumHeight = height
        }
        var items = createViews();
        for (view in items) {
            container.addView(view)
        }
        return container
    }

    open fun createViews(): MutableList<View> {
        var list = mutableListOf<View>()
        var visibleWidgets = this.data.visibleWidgets
        val size = visibleWidgets.size
        for (i in 0 until size) {
            val w = visibleWidgets[i]
            var button = FACTORY.create(this@RowComponent, w)
            if (button != null) {
                var view = button.createView()
                val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.weight = 1f
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                view.layoutParams = layoutParams
                if (view is SquareButton) {
                    // The index-0 check runs before the last-index check, so a single visible
                    // widget takes the first-position pair. i counts all visible widgets,
                    // including any whose button the factory failed to create.
                    if (i == 0) {
                        view.setBackgroundResources(2131231208, 2131231209)
                    } else if (i == visibleWidgets.size - 1) {
                        view.setBackgroundResources(2131231199, 2131231200)
                    } else {
                        view.setBackgroundResources(2131231197, 2131231198)
                    }
                }
                list.add(view)
            }
        }
        return list
    }

    fun buildParams(hasSubPanel: Boolean, lineHeight: Int): LinearLayout.LayoutParams {
        //包含扩展子面板时高度自适应
        if (hasSubPanel) {
            return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight)
    }
}
