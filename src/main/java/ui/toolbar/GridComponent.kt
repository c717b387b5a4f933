/*
 * Lays a group's visible widgets out in a GridLayout whose column count is the group's span.
 * fillGrid creates one view per widget through the button factory and pads a short row with Space
 * cells. buildParams gives every cell equal column weight, a top margin, and an outer margin only
 * on the left and right columns.
 */
package ui.toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.Space
import app.layout.Group
import app.layout.Widget
import toolbar3.ToolbarButton.FACTORY
import util.DimensionUtil

/**
 * 宫格布局
 */
class GridComponent(context: Context, group: Group) : GroupComponent(context, group) {
    override fun createContent(): View {
        var grid = GridLayout(context)
        grid.columnCount = data.span
        grid.setUseDefaultMargins(true)
        fillGrid(grid, data.visibleWidgets, grid.columnCount)
        return grid
    }

    fun buildParams(context: Context, position: Int, columnSize: Int): GridLayout.LayoutParams {
        var sideMargin = DimensionUtil.dpToPx(context, 10.5f)
        var topMargin = DimensionUtil.dpToPx(context, 22f)
        val params = GridLayout.LayoutParams()
        // Column position decides the margins: with columnSize 4, positions 0 and 4 get the left
        // margin, 3 and 7 the right one, and 1, 2, 5 and 6 get neither.
        val mod = position % columnSize
        if (mod == 0) {
            params.setMargins(sideMargin, topMargin, 0, 0)
        } else if (mod == columnSize - 1) {
            params.setMargins(0, topMargin, sideMargin, 0)
        } else {
            //中间
            params.setMargins(0, topMargin, 0, 0)
        }
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        return params
    }

    fun fillGrid(grid: GridLayout, widgets: List<Widget>, span: Int) {
        var ctx = grid.context
        var size = widgets.size
        // Looping to max(size, span) pads only when there are fewer widgets than columns: 2
        // widgets with span 4 add Spaces at positions 2 and 3, while 6 widgets with span 4 add
        // none.
        var column = Math.max(size, span)
        // 当item数量超过span时，自动换行
        var itemSize = DimensionUtil.dpToPx(ctx, 56f)
        for (i in 0 until column) {
            if (i < size) {
                var widget = widgets.get(i)
                var button = FACTORY.create(this, widget)
                if (button != null) {
                    val view = button.createView()
                    view.layoutParams = buildParams(ctx, i, span)
                    grid.addView(view)
                }
            } else {
                // 空位补齐, 防止span设置时单行不够，多个item会自动填充, 导致UI不正常
                val view = Space(ctx)
                view.minimumWidth = itemSize
                view.layoutParams = buildParams(ctx, i, span)
                grid.addView(view)
            }
        }
    }
}
