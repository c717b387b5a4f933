/*
 * Shows a recording's text in a RecyclerView. Position 0 is a header row that shows headerText and
 * carries the supplied click listener, and each later position shows one Paragraph from the
 * differ's current list with its start time and its sentences joined. List changes go through the
 * inherited differ: ITEM_COMPARATOR decides which rows need rebinding, and the passed
 * ListUpdateCallback is handed to the base class. The paragraph's temp text is appended in a
 * separate colour only on the last row, and addTempParagraph seeds a still-empty list with one
 * paragraph that carries it.
 */
package com.evrovan.iot.voice.doc.business.record

import ui.adapter.ListDiffAdapter
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import databinding.RecordHeaderBinding
import databinding.RecordItemBinding
import app.doc.transfer.formatDuration

class PhoneRecordAdapter(
    private val context: Context,
    private val listener: View.OnClickListener,
    diffCallback: ListUpdateCallback
) : ListDiffAdapter<Paragraph, RecyclerView.ViewHolder>(ITEM_COMPARATOR, updateCallback = diffCallback) {

    /**
     * Read only in onBindViewHolder, so a new value appears only once position 0 is rebound.
     */
    var headerText = ""

    companion object {
        val ITEM_COMPARATOR = object : DiffUtil.ItemCallback<Paragraph>() {
            // Any two paragraphs count as the same item, so only areContentsTheSame decides
            // whether a row's contents changed.
            override fun areItemsTheSame(oldItem: Paragraph, newItem: Paragraph): Boolean {
                return true
            }

            override fun areContentsTheSame(oldItem: Paragraph, newItem: Paragraph): Boolean {
                // Sentence text itself is not compared; only the two times, the temp text and the
                // two sentence flags decide whether a row is rebound.
                return oldItem.startAt == newItem.startAt
                    && oldItem.endAt == newItem.endAt
                    && oldItem.temp == newItem.temp
                    && oldItem.markSentence == newItem.markSentence
                    && oldItem.playSentence == newItem.playSentence
            }
        }
    }

    /**
     * Joins every sentence's content with no separator. When plusTemp is set and temp is
     * non-empty, temp is appended and coloured from its own start offset to the end: sentences
     * "Hi." and "Ok." with temp "so" give "Hi.Ok.so", with the span over 6..8.
     */
    fun buildSentenceText(paragraph: Paragraph, plusTemp: Boolean): SpannableStringBuilder {
        return SpannableStringBuilder("").apply {
            paragraph.sentences.forEach { wrapper ->
                append(wrapper.sentence.content)
            }
            if (plusTemp && paragraph.temp.isNotEmpty()) {
                val start = length
                append(paragraph.temp)
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ff908f9d)),
                    start,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    fun addTempParagraph(temp: String) {
        // Only an empty list is seeded; once any paragraph exists, this call does nothing.
        if (differ.currentList.isEmpty()) {
            val newParagraph = Paragraph(0, 0)
            newParagraph.temp = temp
            differ.submitList(mutableListOf(newParagraph))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContentViewHolder) {
            // startAt is integer-divided by 1000 before formatting, so 65400 becomes 65.
            holder.time.text =
                formatDuration(differ.currentList[position - headerOffset].startAt.div(1000), false)

            // Only the row whose position equals the list size gets the temp text. With the header
            // at position 0, three paragraphs sit at positions 1 to 3, and position 3, the last
            // paragraph, is the only one with temp appended.
            holder.content.text = if (position == differ.currentList.size) {
                buildSentenceText(differ.currentList[position - headerOffset], true)
            } else {
                buildSentenceText(differ.currentList[position - headerOffset], false)
            }

        }
        if (holder is HeaderViewHolder) {
            holder.recordName.run {
                text = headerText
                setOnClickListener(listener)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder(
                RecordHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            1, 2 -> ContentViewHolder(
                RecordItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> throw IllegalArgumentException("Invalid View Type")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the header type, and every other position uses the content type 1.
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    inner class ContentViewHolder(itemBinding: RecordItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val time = itemBinding.tvTime
        val content = itemBinding.tvContent
    }

    inner class HeaderViewHolder(itemBinding: RecordHeaderBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val recordName = itemBinding.tvRecordName
    }
}
