/*
 * Base RecyclerView adapter whose items are held by an AsyncListDiffer, with headerOffset
 * positions reserved ahead of the list items. Diff results reach AdapterUpdateCallback, which
 * shifts each position by the offset, notifies the adapter and then passes the same shifted
 * positions to the optional extra callback. Subclasses supply view holders and binding.
 */
package ui.adapter

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

abstract class ListDiffAdapter<T, VH : RecyclerView.ViewHolder>(
    val diffCallback: DiffUtil.ItemCallback<T>,
    val headerOffset:Int = 1,
    val updateCallback: ListUpdateCallback? = null) : RecyclerView.Adapter<VH>(){
    /**
     * The differ is built on first access of differ, not when the adapter is constructed.
     */
    val lazyDiffer = lazy {
        AsyncListDiffer(
            AdapterUpdateCallback(this@ListDiffAdapter,headerOffset,updateCallback),
            AsyncDifferConfig.Builder(diffCallback).build()
        )
    }
    val differ by lazyDiffer

    override fun getItemCount(): Int {
        // For example, three items with the default offset of 1 give four rows.
        return differ.currentList.size + headerOffset
    }

    class AdapterUpdateCallback(val adapter: RecyclerView.Adapter<*>, val offset:Int, val callback: ListUpdateCallback?): ListUpdateCallback {
        override fun onChanged(position: Int, count: Int, payload: Any?) {
            // For example, with offset 1 a change at list index 0 is reported at adapter position
            // 1, so position 0 is never touched by diffs.
            adapter.notifyItemRangeChanged(position+offset, count, payload)
            // The extra callback receives adapter positions, not list indices.
            callback?.onChanged(position+offset,count,payload)
        }

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position+offset, count)
            callback?.onInserted(position+offset,count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyItemMoved(fromPosition+offset, toPosition+offset)
            callback?.onMoved(fromPosition+offset,toPosition+offset)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyItemRangeRemoved(position+offset, count)
            callback?.onRemoved(position+offset,count)
        }

    }
}
