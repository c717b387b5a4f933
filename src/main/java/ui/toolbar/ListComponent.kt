/*
 * Stacks the group's widgets vertically at full width, iterating data.widgets rather than
 * visibleWidgets, with the row height read from a dimension resource. applyLayoutParams then
 * adjusts that height according to each widget's container.
 */
package ui.toolbar

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.layout.Group
import app.layout.Widget
import toolbar3.ToolbarButton.FACTORY

/**
 * 顺序列表
 */
class ListComponent(context: Context, group: Group) : GroupComponent(context, group) {
    override fun createContent(): View {
        val info = context.resources
        val height = info.getDimension(2131165859).toInt()
        var container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        for (w in data.widgets) {
            var button = FACTORY.create(this, w)
            if (button == null) continue
            var view = button.createView()
            applyLayoutParams(view, w, ViewGroup.LayoutParams.MATCH_PARENT, height)
            container.addView(view)
        }
        return container
    }

    fun applyLayoutParams(view: View, w: Widget, width: Int, height: Int) {
        var container = w.container
        // No container, or a container with a page type, gets the fixed height. A fold container
        // keeps that height as a minimum but wraps content so it can expand, and a tag container
        // just wraps. Any other extendType leaves the params that createView set.
        if (container == null) {
            view.layoutParams = LinearLayout.LayoutParams(width, height)
        } else if (container.hasPageType()) {
            view.layoutParams = LinearLayout.LayoutParams(width, height)
        } else {
            when (container.extendType) {
                "fold" -> {
                    view.minimumHeight = height
                    view.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                "tag" -> {
                    view.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }
}
