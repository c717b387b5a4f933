/*
 * Splits a row's widgets into blocks at each "$stub" entry, lays every button out at equal weight,
 * and puts a spacer view between blocks. Each button's background pair depends on its position
 * inside its own block, via applyButtonStyle. For example, [A, B, $stub, C] gives blocks [A, B]
 * and [C]: A takes the first pair, B the last pair, then comes a spacer, then C with the single
 * pair.
 */
package ui.toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.layout.Group
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.square.SquareButton
import toolbar3.ToolbarButton.FACTORY

/**
 * 成块排列（等分）
 */
class RowBlockComponent(context: Context, group: Group) : RowComponent(context, group) {
    override fun createViews(): MutableList<View> {
        var list = mutableListOf<View>()
        var splitted = splitBySeparator(this.data.widgets)
        outer@ for (i in 0 until splitted.size) {
            var subList = splitted.get(i)
            // In both branches only views that are SquareButton are added to the list. An empty
            // block, as from a leading or doubled "$stub", adds no buttons but still falls through
            // to the spacer check.
            when (subList.size) {
                0 -> {
                    continue
                }
                1 -> {
                    var w = subList[0]
                    var b = FACTORY.create(this, w)
                    if (b == null) continue
                    var v = b!!.createView()
                    v.layoutParams = buildItemParams()
                    if (v is SquareButton) {
                        applyButtonStyle(v, 0, 1)
                        list.add(v)
                    }
                }
                else -> {
                    for (j in 0 until subList.size) {
                        var w = subList[j]
                        var b = FACTORY.create(this, w)
                        // 创建失败时跳过该分块剩余按钮及其后的分割线
                        if (b == null) continue@outer
                        var v = b!!.createView()
                        v.layoutParams = buildItemParams()
                        if (v is SquareButton) {
                            applyButtonStyle(v, j, subList.size)
                            list.add(v)
                        }
                    }
                }
            }
            // 存在多个分隔块时，块与块之间添加分割线
            if (i < splitted.size - 1) {
                list.add(createDivider())
            }
        }
        return list
    }

    fun createDivider(): View {
        // The spacer's width comes from a dimension resource and it gets no background, so it
        // shows as a gap between blocks.
        val i = context.resources.getDimension(2131165856).toInt()
        var divider = View(context)
        divider.layoutParams = LinearLayout.LayoutParams(i, ViewGroup.LayoutParams.WRAP_CONTENT)
        return divider
    }

    fun buildItemParams(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        return layoutParams
    }

    fun splitBySeparator(items: MutableList<Widget>): MutableList<List<Widget>> {
        // The first block is created before the loop, so the result has at least one list, and a
        // trailing "$stub" leaves an empty final block.
        var splits = mutableListOf<List<Widget>>()
        var itemList = mutableListOf<Widget>()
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

    fun applyButtonStyle(btn: SquareButton, index: Int, size: Int) {
        // Size 0 changes nothing and size 1 gets its own pair. Larger blocks choose by index:
        // first, last or middle.
        when (size) {
            0 -> {
                return
            }
            1 -> {
                btn.setBackgroundResources(2131231196, 2131231201)
                return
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
