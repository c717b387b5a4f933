/*
 * Shows the group's visible widgets as tags in one horizontal line that scrolls sideways. fillTags
 * adds each created button at its natural size, centered vertically, and buildParams gives the
 * line a fixed height from a dimension resource. createContent wraps the line in a
 * HorizontalOverScrollView with the scroll bar and fading edge turned off.
 */
package ui.toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.layout.Group
import com.tencent.docs.biz.toolbar.view.common.HorizontalOverScrollView
import toolbar3.ToolbarButton.FACTORY

/**
 * tag_list布局
 */
@Deprecated(message = "tag类型按钮将在web实现")
class TagListComponent(context: Context, group: Group) : GroupComponent(context, group) {
    override fun createContent(): View {
        var content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        //竖直方向居中
        content.layoutParams = buildParams()
        fillTags(content)
        val view = HorizontalOverScrollView(context)
        view.isHorizontalScrollBarEnabled = false
        view.isHorizontalFadingEdgeEnabled = false
        view.addView(content)
        return view
    }

    fun fillTags(linearLayout: LinearLayout) {
        var visibleWidgets = this.data.visibleWidgets
        // Widgets the factory cannot build are skipped without leaving a gap.
        for (i in 0 until visibleWidgets.size) {
            val w = visibleWidgets[i]
            var b = FACTORY.create(this@TagListComponent, w)
            if (b != null) {
                var view = b.createView()
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                view.layoutParams = layoutParams
                linearLayout.addView(view)
            }
        }
    }

    fun buildParams(): LinearLayout.LayoutParams {
        val info = context.resources
        val height = info.getDimension(2131165859).toInt()
        // Width wraps content so the line can grow wider than its scroll container and be
        // scrolled; only the height is fixed.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        return layoutParams
    }
}
