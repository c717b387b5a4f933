/*
 * Turns a group's widgets into several stacked rows, starting a new row at each "$stub" entry and
 * separating rows with a light-gray horizontal line. createRows drives the work: splitBySeparator
 * produces the rows and fillRow builds each row's buttons with equal weight. applyFirstLastStyle
 * picks a SquareButton background pair from both the row's position among all rows and the
 * button's position inside its row.
 */
package ui.toolbar

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.layout.Group
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.square.SquareButton
import toolbar3.ToolbarButton.FACTORY

/**
 * 成行排列（自动换行）
 */
class RowLineBreakComponent(context: Context, group: Group) : GroupComponent(context, group) {

    override fun createContent(): View {
        var container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.setVerticalGravity(Gravity.CENTER)
        container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var items = createRows()
        for (view in items) {
            container.addView(view)
        }
        return container
    }

    fun buildParams(hasSubPanel: Boolean, lineHeight: Int): LinearLayout.LayoutParams {
        var itemHeight = lineHeight
        // A widget with a container wraps its content instead of taking the fixed height. fillRow
        // also sets that height as its minimum, so it starts no shorter than a plain button.
        if (hasSubPanel) {
            itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return LinearLayout.LayoutParams(0, itemHeight).apply {
            weight = 1f
            gravity = Gravity.CENTER_VERTICAL
        }

    }

    fun createDivider(): View {
        var divider = View(context)
        val i = context.resources.getDimension(2131165858).toInt()
        // Full width, with a thickness from a dimension resource, since it separates stacked rows.
        divider.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i)
        divider.setBackgroundColor(Color.LTGRAY)
        return divider
    }

    fun splitBySeparator(items: MutableList<Widget>): MutableList<List<Widget>> {
        var splits = mutableListOf<List<Widget>>()
        var itemList = mutableListOf<Widget>()
        // There is at least one list: an empty input gives one empty list, and a trailing "$stub"
        // adds an empty last list.
        splits.add(itemList)
        for (w in items) {
            if ("\$stub".equals(w.type)) {
                itemList = mutableListOf<Widget>()
                splits.add(itemList)
            } else {
                itemList.add(w)
            }
        }
        return splits
    }

    fun createRows(): MutableList<View> {
        var list = mutableListOf<View>()
        var cell = data.widgets
        var splits = splitBySeparator(cell)
        // The empty check stops the single empty list from becoming a blank row. A trailing or
        // doubled "$stub" still yields an empty row, which gets its divider like any other.
        if (cell.isEmpty()) {
            return list;
        }
        for (i in 0 until splits.size) {
            var subList = splits.get(i)
            var row = LinearLayout(context)
            fillRow(row, subList, i, splits.size)
            list.add(row)
            if (i < splits.size - 1) {
                list.add(createDivider())
            }
        }
        return list
    }

    fun fillRow(parent: LinearLayout, params: List<Widget>, rowIndex: Int, rowSize: Int) {
        // j counts every widget in the row, so a widget the factory rejects still occupies a
        // position when its neighbours are styled.
        for (j in 0 until params.size) {
            var w = params.get(j)
            var b = FACTORY.create(this, w)
            if (b == null) continue
            var v = b.createView()
            var resources = context.resources
            var height = resources.getDimension(2131165861).toInt()
            val hasContainer = w.container != null
            v.layoutParams = buildParams(hasContainer, height)
            if (hasContainer) {
                v.minimumHeight = height
            }
            if (v is SquareButton) {
                applyFirstLastStyle(v, rowIndex, rowSize, j, params.size)
            }
            parent.addView(v)
        }
    }

    fun applyFirstLastStyle(btn: SquareButton, rowIndex: Int, rowSize: Int, colIndex: Int, colSize: Int) {
        // Example with rows [[A, B], [C]]: A and B go to applyFirstRowStyle as first and last of
        // 2, and C goes to applyLastRowStyle as the only one of 1. Rows between the first and last
        // take the middle pair whatever the column.
        when (rowSize) {
            0 -> {
                return
            }
            1 -> {
                applySingleRowStyle(btn, colIndex, colSize)
                return
            }
            else -> {
                if (rowIndex == 0) {
                    applyFirstRowStyle(btn, colIndex, colSize)
                } else if (rowIndex == rowSize - 1) {
                    applyLastRowStyle(btn, colIndex, colSize)
                } else {
                    btn.setBackgroundResources(2131231197, 2131231198)
                }
            }
        }
    }

    /**
     * Used when there is only one row: size 1 gets the single pair, otherwise first, last or
     * middle by index. These are the same pairs RowBlockComponent.applyButtonStyle uses.
     */
    fun applySingleRowStyle(btn: SquareButton, i: Int, size: Int) {
        when (size) {
            0 -> {
                return
            }
            1 -> {
                btn.setBackgroundResources(2131231196, 2131231201)
                return
            }
            else -> {
                if (i == 0) {
                    btn.setBackgroundResources(2131231208, 2131231209)
                } else if (i == size - 1) {
                    btn.setBackgroundResources(2131231199, 2131231200)
                } else {
                    btn.setBackgroundResources(2131231197, 2131231198)
                }
            }
        }
    }

    /**
     * Last of several rows: the same first, last or middle choice by column index, with its own
     * pairs for the single, first and last columns. The middle pair is the one shared by every
     * other style.
     */
    fun applyLastRowStyle(btn: SquareButton, i: Int, size: Int) {
        when (size) {
            0 -> {
                return
            }
            1 -> {
                btn.setBackgroundResources(2131231204, 2131231205)
                return
            }
            else -> {
                if (i == 0) {
                    btn.setBackgroundResources(2131231202, 2131231203)
                } else if (i == size - 1) {
                    btn.setBackgroundResources(2131231206, 2131231207)
                } else {
                    btn.setBackgroundResources(2131231197, 2131231198)
                }
            }
        }
    }

    /**
     * First of several rows: the same pattern, with its own pairs for the single, first and last
     * columns.
     */
    fun applyFirstRowStyle(btn: SquareButton, i: Int, size: Int) {
        when (size) {
            0 -> {
                return
            }
            1 -> {
                btn.setBackgroundResources(2131231212, 2131231213)
                return
            }
            else -> {
                if (i == 0) {
                    btn.setBackgroundResources(2131231210, 2131231211)
                } else if (i == size - 1) {
                    btn.setBackgroundResources(2131231214, 2131231215)
                } else {
                    btn.setBackgroundResources(2131231197, 2131231198)
                }
            }
        }
    }
}
