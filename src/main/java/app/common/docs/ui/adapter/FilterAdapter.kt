/*
 * Rows are plain TextViews made in code. Selection is kept on each FilterItem, so after changing
 * isSelected the caller must call notifyDataSetChanged or setItems to redraw.
 */
package app.common.docs.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** The extension filters of the file picker; the selected one is drawn highlighted. */
class FilterAdapter(private val context: Context) : BaseAdapter() {

    /**
     * label is the text shown; extensions is not read by this adapter.
     */
    class FilterItem(val extensions: Array<String>, val label: String) {
        var isSelected = false
    }

    private var items: List<FilterItem> = emptyList()

    fun setItems(items: List<FilterItem>) {
        this.items = items.toList()
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused only if it is a TextView; new ones get 24 and 12 px padding,
        // given in pixels, not dp.
        val view = convertView as? TextView ?: TextView(context).apply { setPadding(24, 12, 24, 12) }
        val item = items[position]
        view.text = item.label
        // Both colours are set on every bind, so a recycled row does not keep the previous item's
        // highlight.
        view.setTextColor(if (item.isSelected) Color.WHITE else Color.DKGRAY)
        view.setBackgroundColor(if (item.isSelected) Color.parseColor("#1E6FFF") else Color.TRANSPARENT)
        return view
    }
}
