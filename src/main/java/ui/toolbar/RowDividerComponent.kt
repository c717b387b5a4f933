/*
 * Row variant in which "$stub" entries become light-gray vertical dividers between buttons.
 * Widgets are read from data.widgets, and background pairs are chosen by each widget's index in
 * that full list, stubs included.
 */
package ui.toolbar

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.layout.Group
import com.tencent.docs.biz.toolbar.view.button.square.SquareButton
import toolbar3.ToolbarButton.FACTORY

class RowDividerComponent(context: Context, group: Group) : RowComponent(context, group) {
    override fun createViews(): MutableList<View> {
        var list = mutableListOf<View>()
        var cell = this.data.widgets
        if (cell.isEmpty()) {
            return list
        }
        // A lone non-stub widget gets the single pair. A lone "$stub" goes to the loop, where
        // index 0 is excluded, so the result is empty.
        if (cell.size == 1 && cell[0].type != "\$stub") {
            var b = FACTORY.create(this, cell[0])
            if (b == null) return list
            var v = b!!.createView()
            v.layoutParams = buildWeightParams()
            if (v is SquareButton) {
                applyButtonStyle(v, 0, 1)
            }
            list.add(v)
        } else {
            for (i in 0 until cell.size) {
                var w = data.widgets[i]
                if (w.type == "\$stub") {
                    // Because index and size count stubs, [A, $stub, B] styles A as first and B
                    // (index 2) as last, with a divider between them. In [A, B, $stub], B at index
                    // 1 of 3 gets the middle pair and the end stub is dropped.
                    if (i != 0 && i != cell.size - 1) {
                        list.add(createDivider())
                    }
                } else {
                    var b = FACTORY.create(this, w)
                    // A failed button creation returns at once, so later widgets and dividers are
                    // not built.
                    if (b == null) return list
                    var v = b!!.createView()
                    v.layoutParams = buildWeightParams()
                    if (v is SquareButton) {
                        applyButtonStyle(v, i, cell.size)
                    }
                    list.add(v)
                }
            }
        }
        return list
    }

    fun buildWeightParams(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        return layoutParams
    }

    fun createDivider(): View {
        val i = context.resources.getDimension(2131165858).toInt()
        var divider = View(context)
        divider.layoutParams = LinearLayout.LayoutParams(i, ViewGroup.LayoutParams.WRAP_CONTENT)
        divider.setBackgroundColor(Color.LTGRAY)
        return divider
    }

    /**
     * Same rule as RowBlockComponent.applyButtonStyle: size 1 gets the single pair, otherwise the
     * pair is first, last or middle by index.
     */
    fun applyButtonStyle(btn: SquareButton, index: Int, size: Int) {
        when (size) {
            0 -> {}
            1 -> {
                btn.setBackgroundResources(2131231196, 2131231201)
            }
            else -> {
                if (index == 0) {
                    btn.setBackgroundResources(2131231208, 2131231209)
                } else if (index == size - 1) {
                    btn.setBackgroundResources(2131231199, 2131231200)
                } else {
                    btn.setBackgroundResources(2131231197, 2131231198)
                }
            }
        }
    }

}
