/*
 * Finds a field row's check icon, name and divider at construction. inflate takes the parent that
 * the row's layout params resolve against.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout item_field_select. */
class ItemFieldSelectBinding(val root: View) {
    val ivChecked: ImageView = root.findViewById<ImageView>(R.id.iv_checked)!!
    val fieldName: TextView = root.findViewById<TextView>(R.id.field_name)!!
    val divider: View = root.findViewById<View>(R.id.divider)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemFieldSelectBinding(inflater.inflate(R.layout.item_field_select, parent, attachToParent))
    }
}
