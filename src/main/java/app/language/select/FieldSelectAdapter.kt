/*
 * Shows one RecyclerView row per language field and puts a check on the row whose code equals
 * selectedCode. Tapping a row hands that row's field to the supplied callback. The list and the
 * selected code are fixed at construction, so showing a different selection needs a new adapter.
 */
package app.language.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible

import com.evrovan.iot.voice.doc.bean.LanguageField

import databinding.ItemFieldSelectBinding

class FieldSelectAdapter(
    private val fields: List<LanguageField>,
    private val selectedCode: String,
    private val onItemSelect: (LanguageField) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class FieldViewHolder(itemBinding: ItemFieldSelectBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val checkIcon: ImageView = itemBinding.ivChecked
        val nameView: TextView = itemBinding.fieldName
        val divider: View = itemBinding.divider
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FieldViewHolder(
            ItemFieldSelectBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int = fields.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FieldViewHolder) {
            val field = fields[position]
            holder.nameView.text = field.name
            // Both branches are needed because a recycled holder may still show the check icon
            // from the row it displayed before.
            if (field.code == selectedCode) {
                holder.checkIcon.makeVisible()
            } else {
                holder.checkIcon.makeGone()
            }
            // This is set on every bind, in both directions, because holders are reused. The last
            // row hides its divider with INVISIBLE, so the divider keeps its layout space.
            holder.divider.visibility = if (position == fields.size - 1) View.INVISIBLE else View.VISIBLE
            // The listener captures this position's field. It replaces any listener left on the
            // reused item view by an earlier binding.
            holder.itemView.setOnClickListener {
                onItemSelect(field)
            }
        }
    }
}
