/*
 * Shows audio entries in a RecyclerView and lets the user tick them on and off by tapping a row.
 * Callers fill dataList; each bind writes title, date and duration into the row and picks the
 * check icon by whether an item with the same uri is in checkedItems. A tap toggles membership,
 * fires checkChangedCallback and rebinds only that row so its icon updates.
 */
package audiolist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.doc.transfer.formatDuration
import com.evrovan.iot.voice.doc.R
import databinding.ItemAudioBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class AudioAdapter(private val checkChangedCallback: () -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter does not observe edits to this list; they show only after a notify call on the
     * adapter.
     */
    val dataList = ArrayList<AudioItem>()
    /**
     * Holds the selection in tap order; membership tests here and in onBindViewHolder compare uri.
     */
    val checkedItems = ArrayList<AudioItem>()

    /**
     * Membership is tested by uri, but remove uses AudioItem.equals, which compares path.
     */
    private fun toggleItem(position: Int, item: AudioItem) {
        if (!checkedItems.map { it.uri }.contains(item.uri)) {
            checkedItems.add(item)
            checkChangedCallback.invoke()
        } else {
            checkedItems.remove(item)
            checkChangedCallback.invoke()
        }
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AudioViewHolder) {
            val d = dataList[position]
            holder.titleView.text = d.title

            // Formats the epoch-millisecond timestamp as yyyy-MM-dd in the device locale; when
            // dateAdded is null, the text is left as it is.
            d.dateAdded?.let { timestamp ->
                holder.timeView.text = SimpleDateFormat(
                    "yyyy-MM-dd", Locale.getDefault()
                ).format(Date(timestamp))
            }

            // Divides by 1000 before formatting, so a duration of 65000 is passed as 65.
            d.duration?.let { duration ->
                holder.durationView.text = formatDuration(duration / 1000, false)
            }

            holder.itemView.setOnClickListener {
                toggleItem(position, d)
            }

            if (checkedItems.map { it.uri }.contains(d.uri)) {
                holder.stateView.setImageResource(R.drawable.btn_check_selected)
            } else {
                holder.stateView.setImageResource(R.drawable.btn_check_normal)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Inflate the layout using view binding
        val binding = ItemAudioBinding.inflate(inflater, parent, false)
        return AudioViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // ViewHolder for the audio item using view binding
    inner class AudioViewHolder(itemBinding: ItemAudioBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        // Initialize views using binding
        val titleView: TextView = itemBinding.itemTitle
        val durationView: TextView = itemBinding.itemDuration
        val timeView: TextView = itemBinding.itemTime
        val stateView: ImageView = itemBinding.itemState
    }
}
