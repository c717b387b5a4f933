/*
 * Wraps an existing paragraph row through bind and exposes its time, editable content, checkbox
 * icon and container. A missing id throws at construction.
 */
package databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout item_record_detail_paragraph. */
class ItemParagraphBinding(val root: View) {
    val tvTime: TextView = root.findViewById<TextView>(R.id.tv_time)!!
    /**
     * Typed as EditText, so the paragraph text can be edited in place.
     */
    val tvContent: EditText = root.findViewById<EditText>(R.id.tv_content)!!
    val checkbox: ImageView = root.findViewById<ImageView>(R.id.checkbox)!!
    val layoutParagraph: LinearLayout = root.findViewById<LinearLayout>(R.id.layout_paragraph)!!

    companion object {
        fun bind(view: View) = ItemParagraphBinding(view)
    }
}
