/*
 * Shows a list of Marks in a RecyclerView and, in selection mode, lets taps move each row between
 * a selected list and an unselected list. setItems replaces the data and resets every item to
 * unselected. onBindViewHolder draws the checkbox from selectedList and wires the tap to
 * toggleSelection. toggleSelection moves the Mark between the two lists, calls
 * checkChangedCallback and rebinds that row. selectionMode is read only at bind time, so changing
 * it takes effect only after a rebind.
 */
package app.doc.transfer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.business.mark.Mark
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.log.Tracker
import databinding.ItemAiMarkBinding

class MarkAdapter(val checkChangedCallback: () -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val dataList = ArrayList<Mark>()

    /**
     * Selection is tracked by id, so a Mark counts as selected even if a different instance
     * with the same id is bound.
     */
    val selectedList = ArrayList<Mark>()
    /**
     * Holds the Marks not currently chosen. setItems fills it with the whole new list, and
     * toggleSelection keeps it apart from selectedList.
     */
    val unselectedList = ArrayList<Mark>()

    /**
     * When true, rows show a checkbox and toggle on tap. When false, the click listener is cleared
     * so taps do nothing.
     */
    var selectionMode = false

    fun setItems(newList: List<Mark>) {
        dataList.clear()
        dataList.addAll(newList)
        selectedList.clear()
        unselectedList.clear()
        unselectedList.addAll(newList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ai_mark, parent, false)
        return MarkViewHolder(ItemAiMarkBinding.bind(view))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MarkViewHolder) {
            val data = dataList[position]
            if (selectionMode) {
                holder.stateView.makeVisible()
                // Compares ids rather than Mark equality, matching the check in
                // toggleSelection.
                if (selectedList.map { it.id }.contains(data.id)) {
                    holder.stateView.setImageResource(R.drawable.vn_mark_checkbox_slecet)
                } else {
                    holder.stateView.setImageResource(R.drawable.vn_mark_checkbox_normal)
                }
                holder.itemView.setOnClickListener {
                    Tracker.send("rec", "view_mark", "content", null)
                    toggleSelection(position, data)
                }
            } else {
                holder.stateView.makeGone()
                holder.itemView.setOnClickListener(null)
            }
            holder.timeView.text = formatDuration(data.markTime, false)
            holder.sentenceView.text = data.text
            // Only the last row gets the extra bottom space, and only outside selection mode. For
            // example, with 5 items only position 4 shows it.
            if (position == dataList.size - 1 && !selectionMode) {
                holder.bottomSpace.makeVisible()
            } else {
                holder.bottomSpace.makeGone()
            }
        }
    }

    private fun toggleSelection(position: Int, mark: Mark) {
        // The membership test uses id but remove uses equals, so removal depends on Mark
        // equality agreeing with id.
        if (!selectedList.map { it.id }.contains(mark.id)) {
            // A newly selected Mark leaves unselectedList, so no Mark sits in both lists.
            if (unselectedList.contains(mark)) {
                unselectedList.remove(mark)
            }
            selectedList.add(mark)
            checkChangedCallback()
        } else {
            if (!unselectedList.contains(mark)) {
                unselectedList.add(mark)
            }
            selectedList.remove(mark)
            checkChangedCallback()
        }
        notifyItemChanged(position)
    }

    /**
     * True only when the list is non-empty and the counts match, so an empty list never counts as
     * all selected. This relies on selectedList holding no duplicates, which toggleSelection keeps
     * by checking ids before adding.
     */
    fun isAllSelected(): Boolean = dataList.isNotEmpty() && selectedList.size == dataList.size

    inner class MarkViewHolder(itemBinding: ItemAiMarkBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val timeView = itemBinding.itemTime
        val stateView = itemBinding.itemState
        val sentenceView = itemBinding.itemSentence
        val bottomSpace = itemBinding.bottomSpace
    }
}
