/*
 * Lays out every adapter item at once in a horizontal LinearLayout inside the scroll view, with no
 * recycling. The whole row is rebuilt when the adapter reports a change, the adapter is replaced
 * or the gap changes. A click on a child is passed to the item click listener with its position
 * and id.
 */
package app.common.docs.ui.widget

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ListAdapter

/** A one-row list that scrolls sideways, with a gap between items. */
class HorizontalListView(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    /**
     * The scroll view's only child, as HorizontalScrollView allows just one.
     */
    private val row = LinearLayout(context).also { addView(it) }
    private var dividerWidth = 0
    private var itemClickListener: AdapterView.OnItemClickListener? = null
    private val observer = object : DataSetObserver() {
        override fun onChanged() = fill()
    }

    var adapter: ListAdapter? = null
        set(value) {
            // Unregisters from the old adapter so that its changes no longer rebuild this row.
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            fill()
        }

    fun setDividerWidth(width: Int) {
        dividerWidth = width
        fill()
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        itemClickListener = listener
    }

    private fun fill() {
        row.removeAllViews()
        val a = adapter ?: return
        for (i in 0 until a.count) {
            val child = a.getView(i, null, row)
            // The AdapterView argument is null because this view is not an AdapterView, so
            // listeners must not rely on it.
            child.setOnClickListener { itemClickListener?.onItemClick(null, it, i, a.getItemId(i)) }
            // -2 is WRAP_CONTENT; the gap is a start margin on every item except the first.
            row.addView(child, LinearLayout.LayoutParams(-2, -2).apply { if (i > 0) marginStart = dividerWidth })
        }
    }
}
