/*
 * Builds a RecyclerView list for picking a language, made of section titles and language rows.
 * updateLanguageList flattens three groups into one list whose entries carry view type 1 for
 * titles and 2 for languages, and getItemViewType, onCreateViewHolder and onBindViewHolder all
 * switch on that number. A language row shows a check mark, a tip and, when isShowField is true
 * and the language has more than one field, a button that opens FieldSelectDialog. A row tap and a
 * field choice both hand the row's LanguageViewData to onItemSelectCallback; a field choice first
 * writes the new code into that object and then rebinds the list.
 */
package com.evrovan.iot.voice.doc.business.languageselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.bean.LanguageField
import com.evrovan.iot.voice.doc.bean.LanguageInfo
import com.evrovan.iot.voice.doc.log.Logger
import binding.ItemLanguageSelectBinding
import binding.ItemLanguageSelectTitleBinding
import ui.language.FieldSelectDialog

/**
 * selectedFieldCode is the fallback copied into any language row whose own code is empty when the
 * list is updated; isShowField controls both the field button and the field tip.
 */
class LanguageSelectAdapter(
    private val activity: AppCompatActivity,
    private val isShowField: Boolean,
    private val selectedFieldCode: String,
    private val onItemSelectCallback:(data: LanguageSelectAdapter.LanguageViewData)->Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {}

    /**
     * Any viewType other than 1 goes down the language branch, where the holder and data are cast
     * to the language types, so a new subclass needs its own number and handling in both view-type
     * switches.
     */
    open class ListItemData(val viewType: Int)

    /**
     * 标题
     */
    data class TitleViewData(val title: String) : ListItemData(1)


    /**
     * 单个语言
     *
     * @property languageInfo 语言信息
     * @property needShowLastUseTip 是否展示"最近使用"的文案
     * @property isCurrentSelected 是否选中
     * @property isLastInGroup 是否为分组中的最后一项，是则隐藏分割线
     */
    data class LanguageViewData(
        val languageInfo: LanguageInfo,
        val needShowLastUseTip: Boolean,
        val isCurrentSelected: Boolean,
        val isLastInGroup: Boolean,
        var selectedFieldCode: String = ""
    ) : ListItemData(2)


    /**
     * Filled by updateLanguageList; with no fields the field button shows an empty label.
     */
    private val items = ArrayList<ListItemData>()
    /**
     * Shared by every row: the button label is looked up here by code, and this same list is
     * passed to the field dialog.
     */
    private val languageFields = ArrayList<LanguageField>()


    /**
     * 按分组（常用、民族语言、方言）填充列表，空分组不显示标题
     */
    fun updateLanguageList(
        quick: List<LanguageViewData>,
        minority: List<LanguageViewData>,
        dialect: List<LanguageViewData>,
        fields: List<LanguageField>
    ) {
        /**
         * Clearing first makes each call replace the whole list instead of appending to it.
         */
        items.clear()
        /**
         * Groups are always added in this order; for example quick of 2, minority of 0 and dialect
         * of 1 yields title, two rows, title, one row, which is five items.
         */
        listOf(
            R.string.language_select_title_common to quick,
            R.string.language_select_title_minority to minority,
            R.string.language_select_title_dialect to dialect
        ).forEach { (title, list) ->
            if (list.isNotEmpty()) {
                items.add(TitleViewData(activity.getString(title)))
                // This writes into the caller's own LanguageViewData objects, so a row that
                // already carries a code keeps it and the caller sees the filled-in value.
                list.forEach { if (it.selectedFieldCode.isEmpty()) it.selectedFieldCode = selectedFieldCode }
                items.addAll(list)
            }
        }
        languageFields.clear()
        languageFields.addAll(fields)
        /**
         * A full refresh, since titles, rows and field labels may all have changed.
         */
        notifyDataSetChanged()
    }

    /**
     * 点击Item
     */
    private fun onItemClick(data: LanguageViewData, v: View) {
        onItemSelectCallback(data)
    }


    /**
     * 点击领域selection
     */
    private fun onFieldButtonClick(data: LanguageViewData, v: View) {
        // The dialog opens with this row's current code preselected, and its lambda runs with the
        // code the user picks.
        FieldSelectDialog(
            activity,
            languageFields,
            data.selectedFieldCode
        ) { fieldCode ->
            Logger.d("onItemSelectCallback, fieldCode:$fieldCode")
            // This is the same object held in items, so the next bind shows the new label, and the
            // callback receives the updated data.
            data.selectedFieldCode = fieldCode
            onItemSelectCallback(data)
            notifyDataSetChanged()
        }.show()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item.viewType == 1) {
            val viewHolder = holder as TitleViewHolder
            viewHolder.titleText.text = (items[position] as TitleViewData).title
        } else {
            val viewHolder = holder as LanguageViewHolder
            val data = items[position] as LanguageViewData
            viewHolder.languageName.text = data.languageInfo.name

            // 选中
            viewHolder.checkIcon.run {
                if (data.isCurrentSelected){
                    makeVisible()
                } else {
                    makeGone()
                }
            }

            // For a multi-field language under isShowField the field tip wins over the last-use
            // tip; otherwise the text is set to empty so a recycled view keeps no old tip.
            viewHolder.languageTip.run {
                text =
                    if (isShowField && data.languageInfo.fieldsList.size > 1) context.getString(R.string.language_select_tip_field)
                    else if (data.needShowLastUseTip) context.getString(R.string.language_select_tip_last_use)
                    else ""
            }
            // Same test as the tip: a fieldsList of size 1 hides the button even when isShowField
            // is true.
            if (isShowField && data.languageInfo.fieldsList.size > 1) {
                viewHolder.fieldButton.makeVisible()
                viewHolder.fieldButton.text =
                    languageFields.find { it.code == data.selectedFieldCode }?.name ?: ""
            } else {
                viewHolder.fieldButton.makeGone()
            }
            // INVISIBLE hides the last row's divider but still reserves its space in the layout.
            viewHolder.divider.visibility =
                if (data.isLastInGroup) View.INVISIBLE else View.VISIBLE
            // Listeners are set again on every bind so that a recycled holder reports the data at
            // its current position.
            holder.itemView.setOnClickListener {
                onItemClick(data, it)
            }
            viewHolder.fieldButton.setOnClickListener {
                onFieldButtonClick(data, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val li = LayoutInflater.from(parent.context)
            // The title layout's root must itself be a TextView, since it serves as both the
            // binding root and titleText.
            val root = (li.inflate(R.layout.item_language_select_title, parent, false)
                ?: throw NullPointerException("rootView")) as TextView
            val binding = ItemLanguageSelectTitleBinding(
                root, root
            )
            return TitleViewHolder(binding)
        } else {
            val li = LayoutInflater.from(parent.context)
            // Each required child is looked up by ID, and a missing one fails at once with its
            // resource name in the message.
            val rootView = li.inflate(R.layout.item_language_select, parent, false)
            val dividerSpace =
                rootView.findViewById<View?>(R.id.divider)
                    ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.divider)))
            val filedBtn =
                rootView.findViewById<TextView?>(R.id.field_btn)
                    ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.field_btn)))
            val ivChecked =
                rootView.findViewById<ImageView?>(R.id.iv_checked)
                    ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.iv_checked)))
            val languageName =
                rootView.findViewById<TextView?>(R.id.language_name)
                    ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.language_name)))
            val languageTip =
                rootView.findViewById<TextView?>(R.id.language_tip)
                    ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.language_tip)))
            val binding =
                ItemLanguageSelectBinding(
                    rootView as ConstraintLayout,
                    dividerSpace,
                    filedBtn,
                    ivChecked,
                    languageName,
                    languageTip
                )
            return LanguageViewHolder(binding)
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }


    inner class TitleViewHolder(itemBinding: ItemLanguageSelectTitleBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val titleText: TextView = itemBinding.titleText

    }

    inner class LanguageViewHolder(itemBinding: ItemLanguageSelectBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val checkIcon: ImageView = itemBinding.ivChecked
        val languageName: TextView = itemBinding.languageName
        val languageTip: TextView = itemBinding.languageTip
        val fieldButton: TextView = itemBinding.fieldBtn
        val divider: View = itemBinding.divider
    }
}
