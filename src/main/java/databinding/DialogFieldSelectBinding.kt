/*
 * Finds the field-select dialog's container view and its RecyclerView of fields once, at
 * construction. A missing id throws there, and inflate uses no parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evrovan.iot.voice.doc.R

/** View binding of layout dialog_field_select. */
class DialogFieldSelectBinding(val root: View) {
    val container: View = root.findViewById<View>(R.id.container)!!
    val fieldListView: RecyclerView = root.findViewById<RecyclerView>(R.id.field_list_view)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = DialogFieldSelectBinding(inflater.inflate(R.layout.dialog_field_select, null, false))
    }
}
