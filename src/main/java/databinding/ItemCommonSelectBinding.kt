/*
 * Finds one select option's divider line, check icon and text once, at construction. inflate
 * builds the row with no parent, so a caller must add it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout item_common_select. */
class ItemCommonSelectBinding(val root: View) {
    val itemLine: View = root.findViewById<View>(R.id.item_line)!!
    val ivSelected: ImageView = root.findViewById<ImageView>(R.id.iv_selected)!!
    val tvContent: TextView = root.findViewById<TextView>(R.id.tv_content)!!

    companion object {
        fun inflate(inflater: LayoutInflater) = ItemCommonSelectBinding(inflater.inflate(R.layout.item_common_select, null, false))
    }
}
