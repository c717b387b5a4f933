/*
 * Wraps an existing title row through bind and exposes the record-name EditText; a missing id
 * throws.
 */
package databinding

import android.view.View
import android.widget.EditText
import com.evrovan.iot.voice.doc.R

/** View binding of layout item_record_detail_title. */
class ItemTitleBinding(val root: View) {
    val etRecordName: EditText = root.findViewById<EditText>(R.id.et_record_name)!!

    companion object {
        fun bind(view: View) = ItemTitleBinding(view)
    }
}
